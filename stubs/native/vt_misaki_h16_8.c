/* Stand-in for libvt_misaki_h16_8 (kr.co.evvitia.MISAKI): see vt_voice.h. */
#define VOICE MISAKI
#include "vt_voice.h"
