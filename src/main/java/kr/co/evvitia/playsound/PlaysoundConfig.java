/*
 * Holds one process-wide CPU sleep factor, starting at 10, with a static getter and setter.
 */
package kr.co.evvitia.playsound;

/**
 * Playback Configuration Class.
 * 
 */
public class PlaysoundConfig
{
	private static int cpuSleepFactor = 10;

	public static int getCpuSleepFactor() {
		return cpuSleepFactor;
	}

	public static void setCpuSleepFactor(int cpuSleepFactor) {
		PlaysoundConfig.cpuSleepFactor = cpuSleepFactor;
	}
}
