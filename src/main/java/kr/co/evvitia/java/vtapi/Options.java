/*
 * Holds the eight speech attributes in one mutable bean, with -1 meaning that a value is left
 * unset. Each setter except setDictidx checks its range and throws a plain Exception when the
 * value is out of range.
 */
package kr.co.evvitia.java.vtapi;

/**
 * TTS 속성값
 */
public class Options {
	/**
	 * The fields follow the order of Constants.AttrFlags, from ATTR_PITCH = 0 through
	 * ATTR_EMPHASISFACTOR = 7.
	 */
	private int pitch;
	private int speed;
	private int volume;
	private int pause;
	private int dictidx;
	private int commapause;
	private int paren;
	private int emph;

	/**
	 * 속성값 초기화
	 *
	 */
	public Options() {
		// The catch block cannot be reached in practice, because every setter accepts -1. It
		// exists only because those setters declare a checked Exception.
		try {
			this.setPitch(-1);
			this.setSpeed(-1);
			this.setVolume(-1);
			this.setPause(-1);
			this.setDictidx(-1);
			this.setCommapause(-1);
			this.setParen(-1);
			this.setEmph(-1);
		} catch (Exception e) {
		}
	}

	/**
	 * 속성값 설정 생성자
	 *
	 * @param pitch
	 *            Pitch
	 * @param speed
	 *            Speed
	 * @param volume
	 *            Volume
	 * @param pause
	 *            Pause
	 * @param dictidx
	 *            사용자사전 인덱스
	 * @param commapause
	 *            쉼표 휴지
	 * @param paren
	 *            괄호
	 * @param emph
	 *            억양
	 */
	public Options(int pitch, int speed, int volume, int pause, int dictidx, int commapause, int paren, int emph) {
		// This constructor stores the values as given, without the range checks the setters apply.
		this.pitch = pitch;
		this.speed = speed;
		this.volume = volume;
		this.pause = pause;
		this.dictidx = dictidx;
		this.commapause = commapause;
		this.paren = paren;
		this.emph = emph;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) throws Exception {
		// -1 passes as the unset marker. Otherwise the bounds are inclusive: 50 and 200 are
		// stored, while 49 throws.
		if (pitch == -1 || (pitch >= 50 && pitch <= 200)) {
			this.pitch = pitch;
		} else {
			throw new Exception("Out of range. pitch 50~200, default: 100(%)");
		}
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) throws Exception {
		if (speed == -1 || (speed >= 50 && speed <= 400)) {
			this.speed = speed;
		} else {
			throw new Exception("Out of range. speed 50~400, default: 100(%)");
		}
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) throws Exception {
		if (volume == -1 || (volume >= 0 && volume <= 500)) {
			this.volume = volume;
		} else {
			throw new Exception("Out of range. volume 0~500, default: 100(%)");
		}
	}

	public int getPause() {
		return pause;
	}

	public void setPause(int pause) throws Exception {
		// The bounds are inclusive, so 0 through 65536 are accepted. The commapause setter applies
		// the same range.
		if (pause == -1 || (pause >= 0 && pause <= 65536)) {
			this.pause = pause;
		} else {
			throw new Exception("Out of range. pause 0~65536, default: 687(ms)");
		}
	}

	public int getDictidx() {
		return dictidx;
	}

	/**
	 * Any int is accepted here, and this is the only setter that declares no exception.
	 */
	public void setDictidx(int dictidx) {
		this.dictidx = dictidx;
	}

	public int getCommapause() {
		return commapause;
	}

	public void setCommapause(int commapause) throws Exception {
		if (commapause == -1 || (commapause >= 0 && commapause <= 65536)) {
			this.commapause = commapause;
		} else {
			throw new Exception("Out of range. commapause 0~65536, default: 200(ms)");
		}
	}

	public int getParen() {
		return paren;
	}

	public void setParen(int paren) throws Exception {
		// Any value of zero or more is accepted, so -1 is the only negative value that passes; for
		// example, -2 throws.
		if (paren == -1 || paren >= 0) {
			this.paren = paren;
		} else {
			throw new Exception("Out of range. ParenthesisNum 0~, default: 0(skip)");
		}
	}

	public int getEmph() {
		return emph;
	}

	public void setEmph(int emph) throws Exception {
		// The accepted range is -95 to 95 inclusive, so 96 throws.
		if (emph == -1 || (emph >= -95 && emph <= 95)) {
			this.emph = emph;
		} else {
			throw new Exception(
					"Out of range. EmphasisFactor -95~95, default: 0(if you change this value, it can worsen the sound quality)");
		}
	}
};
