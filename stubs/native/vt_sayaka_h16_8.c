/* Stand-in for libvt_sayaka_h16_8 (kr.co.evvitia.SAYAKA): see vt_voice.h. */
#define VOICE SAYAKA
#include "vt_voice.h"
