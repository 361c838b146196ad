/*
 * Runs cloud and local data fetches one task at a time through a queue of listeners keyed by
 * TaskType. The head of the queue is the task in progress. Each fetch path ends in endGetDataSync,
 * which removes the head, starts the next task, and then hands the result to the removed listener.
 * mSyncGeneration lets cancelSync make callbacks from requests started before the cancel do
 * nothing. Note sync is a chain of callbacks: it downloads server deletions and applies them,
 * uploads local deletions in batches of 100, then downloads new words and uploads locally changed
 * ones.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;

import com.dravoro.app.dreye.FilterForInputStr;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableDelete;
import com.dravoro.app.dreye.database.TableHotWords;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.database.TableNews;
import com.dravoro.app.dreye.database.TableRecentWords;
import com.dravoro.app.dreye.database.TableSentence;
import com.dravoro.app.dreye.database.WordWithDictId;
import com.dravoro.app.dreye.method.PublicMethodState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/** 本地数据与即时服务器数据更新同步 */
public class CloudManagement {
	/**
	 * startSync dispatches on this value, and listeners compare equal by it, so the queue can hold
	 * at most one listener per type.
	 */
	public enum TaskType {
		News,
		RecentWords,
		HotWords,
		Login,
		NoteSync,
		UpdateHistory,
		DailySentence,
		WordNote,
		Note,
	}
	
	public enum CloudResultType {
		SuccessFromCloud,
		SuccessFromLocal,
		NetError,
		TimeOut,
		FullFromCloud,
	}
	
	public abstract static class OnCloudSyncEndListener {
		private TaskType mTaskType;
		public OnCloudSyncEndListener(TaskType taskType) {
			mTaskType = taskType;
		}
		public TaskType getTaskType() { return mTaskType; }
		/**
		 * result may be null, for example after NetError or TimeOut in note sync, so
		 * implementations must check it.
		 */
		public abstract void onSynceEnd(TaskType type, List<?> result, CloudResultType cloudResult);
		
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof OnCloudSyncEndListener)) return false;
			OnCloudSyncEndListener listener = (OnCloudSyncEndListener)o;
			// Any two listeners with the same task type are equal, whatever their class;
			// addSyncEndListener relies on this through contains().
			return this.mTaskType.equals(listener.getTaskType()); 
		}
	}
	
	private Context mContext = null;
	private LinkedList<OnCloudSyncEndListener> mSyncEndListener = new LinkedList<OnCloudSyncEndListener>();
	/**
	 * Incremented by cancelSync. Network callbacks capture the value when their request starts and
	 * are dropped if it has changed by the time they complete.
	 */
	private int mSyncGeneration = 0;
	public CloudManagement(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns false if a listener of the same type is already queued. Otherwise the listener is
	 * appended. It starts right away only when the queue was empty. For example, adding News to an
	 * empty queue starts it, while HotWords added during News waits until News ends.
	 */
	public boolean addSyncEndListener(OnCloudSyncEndListener listener) {
		if (mSyncEndListener == null) {
			mSyncEndListener = new LinkedList<OnCloudSyncEndListener>();
		}
		
		//当已经存在相同任务时，不再允许添加
		if (mSyncEndListener.contains(listener)) {
			return false;
		}
		mSyncEndListener.addLast(listener);
		//当链表中的同步任务为1时，即第一个任务，直接调用开始同步方法
		if (mSyncEndListener.size() == 1) {
			return startSync(listener);
		}
		return true;
	}
	
	private boolean startSync(OnCloudSyncEndListener listener) {
		if (listener == null) return false;
		
		// Only News, HotWords, NoteSync and DailySentence have their own branch; every other type
		// goes to getWordNotes.
		switch(listener.getTaskType()) {
		case News:
			getDailyNewsContent(mContext, "");
			break;
		case HotWords:
			getHotWordsContent(mContext);
			break;
		case NoteSync:
			syncNotesWithCloud(mContext);
			break;
		case DailySentence:
			getDailySentence(mContext);
			break;
		default:
			getWordNotes(mContext);
			break;
		}
		
		return true;
	}
	
	public void cancelSync() {
		// The counter is bumped before the queue is cleared, so any callback still in flight fails
		// its generation check and cannot pop a task queued after the cancel.
		mSyncGeneration++;
		if (mSyncEndListener != null) {
			mSyncEndListener.clear();
		}
	}
	
	/**
	 * Matches queued listeners as well as the running one.
	 */
	public boolean isSyncing(TaskType type) {
		if (mSyncEndListener != null) {
			for (OnCloudSyncEndListener listener : mSyncEndListener) {
				if (listener.getTaskType() == type) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 判断当前同步是否结束
	 * @return
	 *   当前正在同步返回true;
	 *   当前同步已经完成返回false;
	 */
	public boolean isSyncing() {
		return (mSyncEndListener != null && mSyncEndListener.size() > 0);
	}

	private void endGetDataSync(@SuppressWarnings("rawtypes") List result, CloudResultType type) {
		if (mSyncEndListener != null && mSyncEndListener.size() > 0) {
			OnCloudSyncEndListener listener = mSyncEndListener.getFirst();
			// The head is removed before the next task starts. With no network, the next task
			// finishes inside startSync and calls back here at once, so it must find its own
			// listener at the head. In that case its listener is notified before the earlier one.
			mSyncEndListener.removeFirst();			
			if (mSyncEndListener.size() > 0) {
				startSync(mSyncEndListener.getFirst());
			}
			if (listener != null) {
				listener.onSynceEnd(listener.getTaskType(), result, type);
			}
		}
	}
	
	/**
	 * Example: a task starts at generation 0, then cancelSync makes it 1; the callback arrives
	 * with 0 and returns without touching the queue.
	 */
	private void endGetDataSync(int generation, @SuppressWarnings("rawtypes") List result, CloudResultType type) {
		if (generation != mSyncGeneration) return;
		endGetDataSync(result, type);
	}
	
	private void getWordNotes(Context context) {
		
	}
	
	private void getNotes(Context context) {
		// With no network, all local marks are read newest first and reported synchronously as
		// SuccessFromLocal. Online, a null table list from the server is reported as TimeOut.
		if (PublicMethodState.isNetworkVailable(context))
		{// 从服务器获取
			SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase callback = new SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase()
			{
				public void complete(ArrayList<TableMark> tables) 
				{	
					if (tables == null)
					{// 失败
						endGetDataSync(tables, CloudResultType.TimeOut);
					}
					else
					{// 成功
						endGetDataSync(tables, CloudResultType.SuccessFromCloud);
					}
				}
			}; 
			
			MarkSync sync = new MarkSync();
			
			SoapContext.getSoapArrResponse2(sync.createSoapObjectWithOutTime(context,0), callback,context);
		}
		else 
		{// 从本地获取
			ArrayList<TableMark> tables = DreyeDictDBApi.dictdb_mark_getAllMark(mContext, DreyeDictDBApi.OrderType.TimeMillisDesc);
			
			endGetDataSync(tables, CloudResultType.SuccessFromLocal);
		}
	}
	
	/** 获得日报内容 */
	private void getDailyNewsContent(final Context context, String dateString) {
		// 判断是否有网络有网络------>请求网络
		if(PublicMethodState.isNetworkVailable(context)) {	
			DailyNewsSync news = new DailyNewsSync(context);
			// Captured before the request is sent, so a cancel during the request invalidates this
			// callback.
			final int generation = mSyncGeneration;
			news.getNewsList(context, dateString);
			news.setOnSyncEndListener(new DailyNewsSync.OnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					// The listener always gets what the local database now holds, paired with the
					// status reported by the sync. After a failure this is the data stored
					// earlier.
					ArrayList<TableNews> news = DailyNewsSync.getTableNewsFromDatabase(context);
					endGetDataSync(generation, news, type);
				}
			});
		}
		else {	// 没有网络------>请求本地数据库
			ArrayList<TableNews> news = DailyNewsSync.getTableNewsFromDatabase(context);
			// Runs synchronously, so with no network this task ends inside startSync.
			endGetDataSync(news, CloudResultType.SuccessFromLocal);
		}
	}
	
	/** 获得热门查询词 */
	private void getHotWordsContent(final Context context) {
		// 判断是否有网络有网络------>请求网络
		if(PublicMethodState.isNetworkVailable(context)) {	
			HotWordsSync hotWordsSync = new HotWordsSync(context);
			// Same pattern as news: the generation is captured, the result is read back from the
			// database, and the sync's status is passed on.
			final int generation = mSyncGeneration;
			hotWordsSync.getHotWord(context);
			
			hotWordsSync.setHotWordsOnSyncEndListener(new HotWordsSync.HotWordsOnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableHotWords> hotWords = HotWordsSync.getTableHotWordsFromDatabase(context);
					endGetDataSync(generation, hotWords, type);
				}
			});
		}
		else {
			ArrayList<TableHotWords> hotWords = HotWordsSync.getTableHotWordsFromDatabase(context);
			endGetDataSync(hotWords, CloudResultType.SuccessFromLocal);
		}
	}
	
	/** 获得最近查询词 */
	private void getRecentWordsContent(final Context context) {
		
		// Same shape as the other fetches, but the completion callback uses the overload without a
		// generation check.
		if(PublicMethodState.isNetworkVailable(context)) {	
			RecentWordsSync recentWordsSync = new RecentWordsSync(context);
			recentWordsSync.getNewWord(context);
			
			recentWordsSync.setRecentWordsOnSyncEndListener(new RecentWordsSync.RecentWordsOnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableRecentWords> recentWords = RecentWordsSync.getTableRecentWordsFromDatabase(context);
					endGetDataSync(recentWords, type);
				}
			});
		}
		else {
			ArrayList<TableRecentWords> recentWords = RecentWordsSync.getTableRecentWordsFromDatabase(context);
			endGetDataSync(recentWords, CloudResultType.SuccessFromLocal);
		}
	}

////////////////////////////////////////////////////////生词本同步////////////////////////////////////////////////////////////////////	
/*
 * 同步基本思路
 * 1.下载：<向服务器请求新增和删除生词的信息>
 * 		1> 下载所有被删除的生词的信息，跟本地进行比对，删除本地所有时间戳小于此信息的生词
 * 		2> 下载所有未被删除的生词
 * 
 * 2.上传：<向服务器发送本地已经更新(包括新增/删除)的生词>
 * 		上传本地所有sync_flag为非0的生词，设置sync_flag为0
 */	
	private void syncNotesWithCloud(final Context context) {
		// With no network the task ends at once with a null result and NetError.
		if (!PublicMethodState.isNetworkVailable(context)) {
			endGetDataSync(null, CloudResultType.NetError);
			return;
		}
		final int generation = mSyncGeneration;
		MarkSync.downloadDelete(context, new SOAPDownloadDeleteTaskArray.OnSyncCompleteListener(){
			@Override
			public void complete(ArrayList<TableMark> tables) {
				// Every step below reports TimeOut with a null result on failure and skips the
				// rest of the chain.
				if (tables == null) {//下载失败，
					endGetDataSync(generation, null, CloudResultType.TimeOut);
					return;
				}
				deleteLoacal(context,tables);
				UpdateDelete(context, new SOAPTask.OnCompleteListener<Boolean>(){
					@Override
					public void complete(ArrayList<Boolean> list) {
						if (list == null) {
							endGetDataSync(generation, null, CloudResultType.TimeOut);
							return;
						}
						//如果成功，删除本地数据库TableDelete数据
						if (list!=null) {
							// Any non-null list counts as success here; the individual Boolean
							// values are not inspected.
							DreyeDictDBApi.dictdb_delete_deleteAllDelete(context);
						}
						
						//接下来下载新增加的单词
						MarkSync.downloadNoteNew(context, new SOAPDownloadDeleteTaskArray.OnSyncCompleteListener(){
							@Override
							public void complete(ArrayList<TableMark> tables) {
								if (tables == null)//下载失败
								{
									endGetDataSync(generation, null, CloudResultType.TimeOut);
									return;
								}
								// 下载成功
								AddNewToLoacal(context,tables);
								// 最后上传本地新增词汇到服务器
								MarkSync.upload(new SOAPUpdateTaskArray.OnSyncCompleteListener() {
									@Override
									public void complete(Integer code) {
										// A negative code reports TimeOut. Zero means nothing
										// needed uploading, reported as FullFromCloud. A positive
										// code resets every sync_flag to 0 and reports
										// SuccessFromCloud.
										if (code >= 0) {
											if (code == 0) {// 表示没有可以更新的记录，此时提示用户已经完全下载全部记录
												endGetDataSync(generation, null, CloudResultType.FullFromCloud);
											}
											else {// 大于0表示更新了sync_flag被修改过的词条
												DreyeDictDBApi.dictdb_mark_updateMarkBySyncFlag(context,0);// 上传成功后将sync_flag全部置0
												endGetDataSync(generation, null,CloudResultType.SuccessFromCloud);
											}
										}
										else {
											endGetDataSync(generation, null,CloudResultType.TimeOut);
										}
									}
								},context);
							}
						});
					}
				});
			}
		});
	}
//UpdateDelete 本地数据库TableDelete中的数据条目，到服务器删除记录。
	public void UpdateDelete(Context context, SOAPTask.OnCompleteListener<Boolean> callback)
	{
		ArrayList<TableDelete> deleteArr = new ArrayList<TableDelete>();
		// Loads every pending local deletion record, which the verification step then filters
		// before sending.
		deleteArr = DreyeDictDBApi.dictdb_delete_getAllDelete(context);
		deleteAfterVarify(context, deleteArr, callback);
	}
//deleteAfterVarify 验证本地数据库中delete词条的ID是否正确，不正确抛弃

	
	public void deleteAfterVarify(Context context, ArrayList<TableDelete> deleteArr, SOAPTask.OnCompleteListener<Boolean> callback)
	{
		// Keeps only records whose dict id normalizes to a non-empty string, and stores the
		// normalized id back into the record. The word is cut at its first "@@@", so "apple@@@2"
		// becomes "apple". Records that fail the check are not sent.
		ArrayList<TableDelete> deleteToDo = new ArrayList<TableDelete>();
		FilterForInputStr filter = new FilterForInputStr(context);
		for (int i = 0; i < deleteArr.size(); i++)
		{
			
			String copy = filter.getNormalDictID(deleteArr.get(i).dDictId);
			if (!copy.isEmpty())
			{
				deleteArr.get(i).dDictId = copy;
				
				int pos = deleteArr.get(i).dWord.indexOf("@@@");
				if (pos!=-1) {
					deleteArr.get(i).dWord = deleteArr.get(i).dWord.substring(0, pos);					
				}
				deleteToDo.add(deleteArr.get(i));
			}
		}
	    delete(context, deleteToDo, callback );		
	}

	public void deleteLoacal(Context context, ArrayList<TableMark> tables)
	{
		// Each local word is deleted only when its newest local timestamp is at or before the
		// server's deletion time. For example, with a server deletion at 1500, a local mark at
		// 1000 is deleted, while one re-added at 2000 is kept.
		for (int i = 0; i < tables.size(); i++) 
		{
			WordWithDictId temp = new WordWithDictId(tables.get(i).mWord, tables.get(i).mDictId);
			// The lookup matches by word alone, but the delete below uses the word together with
			// its dict id.
			ArrayList<TableMark> mark = DreyeDictDBApi.dictdb_mark_getMarkByKey(context, DreyeDictDBApi.OrderType.TimeMillisDesc, tables.get(i).mWord);
			//注意时间戳的对比
			if (mark.size()>0 && mark.get(0).mTimeMillis<=tables.get(i).mTimeMillis)
			{
				DreyeDictDBApi.dictdb_mark_deleteMarkByWord(context, temp);
			}
		}
	}

	public void AddNewToLoacal(Context context, ArrayList<TableMark> tables)
	{
		// Each TableMark is changed in place, with any "@@@" suffix cut off, before it is
		// submitted.
		for (int i = 0; i < tables.size(); i++) {
			TableMark temp = tables.get(i);
			int pos = temp.mWord.indexOf("@@@");
			if (pos != -1)
				temp.mWord = temp.mWord.substring(0, pos);
			DreyeDictDBApi.dictdb_mark_submitMark(context, temp);
		}
	}

	public void delete(Context context,ArrayList<TableDelete> arr, SOAPTask.OnCompleteListener<Boolean> callback)
	{
		// Sends at most 100 records per request and calls itself on the remainder. For example,
		// 250 records go out as 100, 100 and then 50. Exactly 100 is sent once and then cleared.
		// The caller's list is emptied, and the callback gets only the last batch's result.
		if (arr.size()>=100) 
		{
			//分批提交，每次100条
			MarkSync.deleteWords(context, arr.subList(0, 100), new SOAPTask.OnCompleteListener<Boolean>(){
				@Override
				public void complete(ArrayList<Boolean> list) 
				{
					if (arr.size()>100) 
					{
						for (int i = 0; i < 100; i++) 
						{
							// Removing index 0 a hundred times drops the batch just sent; the
							// earlier subList view is not used after this.
							arr.remove(0);
						}
						delete(context,arr,callback);
					}
					else 
					{
						arr.clear();
						callback.complete(list);
					}	
				}
			});
			
		}
		else 
		{
			MarkSync.deleteWords(context, arr, new SOAPTask.OnCompleteListener<Boolean>(){
				@Override
				public void complete(ArrayList<Boolean> list) 
				{
					arr.clear();//少于100条的其实就是最后一波，所以清空即可
					callback.complete(list);
				}
			});
		}	
	}
	
	
	private void uploadHistoryWordsByTime(final Context context) {
		// 判断是否有网络有网络------>请求网络
		if(PublicMethodState.isNetworkVailable(context)) {	
			// Uploads history recorded since the last stored update time.
			UpdateSearchHistorySync updateHistorySync = new UpdateSearchHistorySync(context);
			updateHistorySync.upload(context, Util.getLastUpdateHistoryTime(context));
			updateHistorySync.setHistoryOnSyncEndListener(new  UpdateSearchHistorySync.HistoryOnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<Boolean> list = new ArrayList<Boolean>();
					// The result is a one-element list: false on TimeOut, and true for any other
					// status, which is then reported as SuccessFromCloud.
					if (type == CloudResultType.TimeOut) {
						list.add(false);
						endGetDataSync(list, CloudResultType.TimeOut);
					}
					else {
						list.add(true);
						endGetDataSync(list, CloudResultType.SuccessFromCloud);
					}
				}
			});
		}
		else {
			endGetDataSync(null, CloudResultType.NetError);
		}
	}

	/** 获取例句--每日一句 */
	private void getDailySentence(final Context context) {
		// 判断是否有网络有网络------>请求网络
		if(PublicMethodState.isNetworkVailable(context)) {	
			// Requests sentences for today's date, formatted as yyyy-MM-dd in the device's default
			// time zone. As with news, the listener gets the sentences read back from the local
			// database.
			DailySentenceSync dailySentenceSync = new DailySentenceSync(context);
			final int generation = mSyncGeneration;
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			dailySentenceSync.getSentences(context, sdf.format(date), Integer.toString(7));
			dailySentenceSync.setOnSyncEndListener(new DailySentenceSync.OnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableSentence> table = DailySentenceSync.getTableSentenceFromDatabase(context);
					endGetDataSync(generation, table, type);
				}
			});
		}
		else {
			ArrayList<TableSentence> table = DailySentenceSync.getTableSentenceFromDatabase(context);
			endGetDataSync(table, CloudResultType.SuccessFromLocal);
		}
		
	}
}
