package com.bridano.sdkandroid;

/**
 * Runnable for updating the progress of the progress bar and other countdowns.
 */
class ProgressUpdateRunnable implements Runnable {
	final PlayerFragment fragment;
	final int progress;

	ProgressUpdateRunnable(PlayerFragment fragment, int progress) {
		this.fragment = fragment;
		this.progress = progress;
	}

	@Override
	public void run() {
		fragment.progressBar.setProgress(progress);
		// Guaranteed duration is in seconds and progress in milliseconds. With 30 and 12500, the
		// circle gets 17500 and integer division gives 12, so the text shows "18".
		fragment.timerCircle.setProgress((fragment.mCampaign.getGuaranteedDuration() * 1000) - progress);
		fragment.timerText.setText(String.valueOf((int) (fragment.mCampaign.getGuaranteedDuration() - Math.floor(progress/1000))));
	}
}
