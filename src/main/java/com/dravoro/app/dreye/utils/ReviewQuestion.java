package com.dravoro.app.dreye.utils;

import android.content.Context;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.database.TableMark;

import java.util.ArrayList;

/** Word-card review: the question, error and not-sure sets that ApplicationHelper holds for as long as the app runs. */
public class ReviewQuestion {
	private final ApplicationHelper mApp;

	public ReviewQuestion(Context context) {
		mApp = (ApplicationHelper) context.getApplicationContext();
	}

	public void addToQuestionSet(TableMark... marks) {
		synchronized (ReviewQuestion.class) {
			for (TableMark tm : marks)
				mApp.addToQuestionSet(tm);
		}
	}

	/** refill the cards to ask with these marks, in their order */
	public void CopyToQuestionSet(ArrayList<TableMark> marks) {
		synchronized (ReviewQuestion.class) {
			mApp.setQuestionSet(marks == null ? new ArrayList<TableMark>() : new ArrayList<TableMark>(marks));
		}
	}

	/** takes the next card out of the set; null when all were asked */
	public TableMark getNextQuestion() {
		synchronized (ReviewQuestion.class) {
			ArrayList<TableMark> set = mApp.getQuestionSet();
			return set.isEmpty() ? null : set.remove(0);
		}
	}

	public void addToErrorSet(TableMark tm) {
		synchronized (ReviewQuestion.class) {
			mApp.addToErrorSet(tm);
		}
	}

	public void addToNotSureSet(TableMark tm) {
		synchronized (ReviewQuestion.class) {
			mApp.addToNotSureSet(tm);
		}
	}
}
