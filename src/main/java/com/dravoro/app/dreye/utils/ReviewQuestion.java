package com.dravoro.app.dreye.utils;

import android.content.Context;

import com.dravoro.app.dreye.database.TableMark;

import java.util.ArrayList;

/** Word-card review sets: the cards still to ask, and the ones answered wrong or not sure. They last as long as the app. */
public class ReviewQuestion {
	private static final ArrayList<TableMark> sQuestionSet = new ArrayList<TableMark>();
	private static final ArrayList<TableMark> sErrorSet = new ArrayList<TableMark>();
	private static final ArrayList<TableMark> sNotSureSet = new ArrayList<TableMark>();

	public ReviewQuestion(Context context) {
	}

	public void addToQuestionSet(TableMark... marks) {
		synchronized (ReviewQuestion.class) {
			for (TableMark tm : marks) {
				if (!sQuestionSet.contains(tm))
					sQuestionSet.add(tm);
			}
		}
	}

	/** refill the cards to ask with these marks, in their order */
	public void CopyToQuestionSet(ArrayList<TableMark> marks) {
		synchronized (ReviewQuestion.class) {
			sQuestionSet.clear();
			if (marks != null)
				sQuestionSet.addAll(marks);
		}
	}

	/** takes the next card out of the set; null when all were asked */
	public TableMark getNextQuestion() {
		synchronized (ReviewQuestion.class) {
			return sQuestionSet.isEmpty() ? null : sQuestionSet.remove(0);
		}
	}

	public void addToErrorSet(TableMark tm) {
		synchronized (ReviewQuestion.class) {
			if (!sErrorSet.contains(tm))
				sErrorSet.add(tm);
		}
	}

	public void addToNotSureSet(TableMark tm) {
		synchronized (ReviewQuestion.class) {
			if (!sNotSureSet.contains(tm))
				sNotSureSet.add(tm);
		}
	}
}
