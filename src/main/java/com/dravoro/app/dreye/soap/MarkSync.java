/*
 * Moves the user's marked words between the local database and the server over SOAP. upload reads
 * the marks whose sync flag is 0, normalizes each with varifyDBMark, packs them into put_note_new
 * requests of up to 100 entries and passes the whole array to SoapContext in one call.
 * downloadDelete and downloadNoteNew first set a download flag held in Util, and
 * createSoapObjectForDownloadDetete then reads that flag into the get_note_new request, so it must
 * be set before the request is built. domToList and domToGetNoteList turn response documents into
 * TableMark rows marked as synced for the given user. deleteWords sends a del_note_new request to
 * a fixed endpoint.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;

import com.dravoro.app.dreye.FilterForInputStr;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableDelete;
import com.dravoro.app.dreye.database.TableMark;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MarkSync {
	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.NoteSync;

	/**
	 * When nothing is waiting to be uploaded, no request is made and the listener receives
	 * complete(1) straight away on the calling thread.
	 */
	public static void upload(SOAPUpdateTaskArray.OnSyncCompleteListener onSyncCompleteListener, Context context) {
		ArrayList<TableMark> marks = new ArrayList<TableMark>();
		DreyeDictDBApi.OrderType orderType = DreyeDictDBApi.OrderType.TimeMillisDesc;
		marks = DreyeDictDBApi.dictdb_mark_getMarkBySyncFlag(context, 0, orderType);
		
		SoapObject[] messages = null;
		if (marks != null && marks.size() > 0) {
			// upload in batches of 100 marks per request
			if (marks.size() % 100 != 0) {
				messages = new SoapObject[marks.size() / 100 +1];

			} else {
				messages = new SoapObject[marks.size() / 100];
			}
			ArrayList<TableMark> arrayList = new ArrayList<TableMark>();
			for (int i = 0, mark = 0; i < marks.size(); i++) {
				TableMark varifyDBTableMark = varifyDBMark(context, marks.get(i)) ;
				arrayList.add(varifyDBTableMark);
				// A batch is flushed when it reaches 100 entries or at the last mark. With 250
				// marks, flushes happen at i = 99, 199 and 249, and the last one carries 50 marks.
				if (arrayList.size() == 100 || i == marks.size() -1) {
					if (mark < messages.length) {
						messages[mark] = createSoapObjectFromArray(context, arrayList);
						mark++;
					}
					// The list can be reused because createSoapObjectFromArray copies each mark's
					// fields into new SoapObjects instead of keeping the list.
					arrayList.clear();
				}
			}
			marks.clear();
		}
		if (messages != null) {
			SoapContext.getSoapResponseForUpload(messages, onSyncCompleteListener);
		}else {
			onSyncCompleteListener.complete(1);
		}
		
	}
	
	public static TableMark varifyDBMark(Context context, TableMark mark){
		// strip the "@@@" suffix from the word
		int index = mark.mWord.indexOf("@@@");
		if (index != -1) {
			DreyeDictDBApi.dictdb_mark_updateMarkByJPWord(context, mark.mWord, mark.mDictId);
			mark.mWord = mark.mWord.substring(0,index);
		}
		FilterForInputStr filter = new FilterForInputStr(context);
		mark.mDictId = filter.getNormalDictID(mark.mDictId);
	  return mark;
	}
	/**
	 * Sends one request holding this single mark; unlike the batch upload, the mark does not go
	 * through varifyDBMark first.
	 */
	public static void upload(TableMark mark, SOAPUpdateTaskArray.OnSyncCompleteListener onSyncCompleteListener, Context context) {
		SoapObject[] messages = new SoapObject[1];
		ArrayList<TableMark> arrayList = new ArrayList<TableMark>();
		arrayList.add(mark);
		messages[0] = createSoapObjectFromArray(context, arrayList); 
		SoapContext.getSoapResponseForUpload(messages, onSyncCompleteListener);
	}
	
	/**
	 * Each mark becomes a get_wordnew entry with an empty catalog and flag "0". A mark whose
	 * conversion throws is printed and left out, so a request can hold fewer entries than the
	 * marks it was given.
	 */
	private static SoapObject createSoapObjectFromArray(Context context, ArrayList<TableMark> marks) {
		SoapObject putNoteRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "put_note_new");
        SoapObject putNoteReq = new SoapObject("urn:DRWS_MOBILE_NEW", "put_note_new");
        putNoteReq.addProperty("sid", Util.getSID(context));
        Vector<SoapObject> vector_marks = new Vector<SoapObject>();
        for(int i = 0; i < marks.size(); i++) {
        	try {
				String str = marks.get(i).mWord;
				SoapObject marksRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "get_wordnew");
				marksRequest.addProperty("word", new String(str.getBytes(),"UTF-8"));
				marksRequest.addProperty("dict", marks.get(i).mDictId);
				marksRequest.addProperty("langfr", marks.get(i).mLangFr);
				marksRequest.addProperty("langto", marks.get(i).mLangTo);
				marksRequest.addProperty("catalog", "");
				// The mark's epoch milliseconds are sent as the date string produced by
				// Util.longToStrDate.
				marksRequest.addProperty("client_time", Util.longToStrDate(marks.get(i).mTimeMillis));
				marksRequest.addProperty("flag", "0");
				vector_marks.add(marksRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        putNoteReq.addProperty("arr_notes", vector_marks);
        putNoteRequest.addProperty("exports_notes_listnew_Req", putNoteReq);
        
		return  putNoteRequest;
	}
	
	public static void downloadDelete(Context context, SOAPDownloadDeleteTaskArray.OnSyncCompleteListener onSyncCompleteListener) {
		// Both download variants ask for page 0 and differ only in the flag, 1 here and 0 in
		// downloadNoteNew. The flag is shared state in Util, so two downloads started at the same
		// time can affect each other's flag.
		Util.setDownloadFlag(1);
		SoapObject soapMessage = createSoapObjectForDownloadDetete(context, 0);
		SoapContext.getSoapResponseForGetDel(context, soapMessage, onSyncCompleteListener);
	}
	
	public static void downloadNoteNew(Context context, SOAPDownloadDeleteTaskArray.OnSyncCompleteListener onSyncCompleteListener){
		Util.setDownloadFlag(0);
		SoapObject soapMessage = createSoapObjectForDownloadDetete(context, 0);
		SoapContext.getSoapResponseForGetDel(context, soapMessage, onSyncCompleteListener);
	}
	/**
	 * Uses an empty time, which asks for every note rather than only the changes since the last
	 * sync.
	 */
	public static void downloadAllData(SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase onSyncCompleteListener, Context context) {
		SoapObject soapMessage = createSoapObjectWithOutTime(context,0);
		SoapContext.getSoapArrResponse2(soapMessage, onSyncCompleteListener, context);
	}
	
	/**
	 * The last sync time is formatted as "yyyy-MM-dd HH:mm:ss", and the page is sent as a string.
	 */
	public static SoapObject createSoapObjectWithSyncTime(Context context, int page) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject getNoteListRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
        SoapObject getNoteListReq = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
        getNoteListReq.addProperty("sid", Util.getSID(context));
        getNoteListReq.addProperty("time", sdf.format(Util.getLastSyncTime()));
        getNoteListReq.addProperty("page", String.valueOf(page));
        getNoteListRequest.addProperty("get_notes_list_Req", getNoteListReq);
		
		return getNoteListRequest;
	}
	
	
	public static SoapObject createSoapObjectForDownloadDetete(Context context, int page) {
		SoapObject getNoteListRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note_new");
        SoapObject getNoteListReq = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note_new");
        getNoteListReq.addProperty("sid", Util.getSID(context));
        String syncTime = Util.getLastUpdateNoteWordTime(context);
		getNoteListReq.addProperty("time", syncTime);
        // Unlike the get_note builders, which send the page as a string, this request sends it as
        // an int.
        getNoteListReq.addProperty("page", page);
        getNoteListReq.addProperty("flag", Util.getDownloadFlag());
		getNoteListRequest.addProperty("get_notes_listnew_Req", getNoteListReq);
		return getNoteListRequest;
	}
	public static SoapObject createSoapObjectWithOutTime(Context context, int page) {
		SoapObject getNoteListRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
        SoapObject getNoteListReq = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
        getNoteListReq.addProperty("sid", Util.getSID(context));
        getNoteListReq.addProperty("time", "");
        getNoteListReq.addProperty("page", String.valueOf(page));
        getNoteListRequest.addProperty("get_notes_list_Req", getNoteListReq);
		
		return getNoteListRequest;
	}
	/**
	 * Keeps only items whose dictionary id is one of the five listed. Items with an empty word or
	 * dictionary child are skipped. If child 2 or 3 is missing, both language fields are set to
	 * "", even one that was already read. Any other failure returns null for the whole document,
	 * so rows parsed earlier are lost. The time is always the parse time.
	 */
	public static ArrayList<TableMark> domToList(Context context, Document document, String username) {
		ArrayList<TableMark> markList = new ArrayList<TableMark>();
		if (null == document)
			return null;
		NodeList records = document.getElementsByTagName("item");

		for (int i = 0; i < records.getLength(); i++) {
			Node recordNode = records.item(i);
			if(recordNode.getChildNodes().item(0).getChildNodes().item(0) == null){
				continue;
			}
			if(recordNode.getChildNodes().item(1).getChildNodes().item(0) == null){
				continue;
			}
			String dictid = recordNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
			if (dictid.equals("00738384") || dictid.equals("00738483") || dictid.equals("00748384")
					|| dictid.equals("00758384") || dictid.equals("00728384")) {
				try {
					TableMark tm = new TableMark();
					tm.mWord = recordNode.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
					tm.mDictId = recordNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
			            tm.mTimeMillis = System.currentTimeMillis();
			            try {
			            	Node langFr = recordNode.getChildNodes().item(2).getChildNodes().item(0);
			            	if (langFr != null) {
			            		tm.mLangFr = langFr.getNodeValue();
			            	}
							Node langTo = recordNode.getChildNodes().item(3).getChildNodes().item(0);
							if (langTo != null) {
								tm.mLangTo = langTo.getNodeValue();
							}
			            }catch(Exception ex) {
			            	tm.mLangFr = "";
			            	tm.mLangTo = "";
			            }

			            	tm.mCataLog = "";
		            	
							// A flag of 1 marks the row as synced, so upload, which selects flag
							// 0, will not send it back.
							tm.mSyncFlag = 1;
				            	tm.mUserName = username;
				            	tm.mRemark = "";
				            	markList.add(tm);

				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
				
			}
		}
		return markList;
	}

	/**
	 * Works like domToList, but also requires a sixth child (index 5) that holds the time the note
	 * was added. Items without that child are skipped silently, and the stored time comes from the
	 * server rather than from the parse time.
	 */
	public static ArrayList<TableMark> domToGetNoteList(Context context, Document document, String username) {
		ArrayList<TableMark> markList = new ArrayList<TableMark>();
		if (null == document)
			return null;
		NodeList records = document.getElementsByTagName("item");

		for (int i = 0; i < records.getLength(); i++) {
			Node recordNode = records.item(i);
			if(recordNode.getChildNodes().item(0).getChildNodes().item(0) == null){
				continue;
			}
			if(recordNode.getChildNodes().item(1).getChildNodes().item(0) == null){
				continue;
			}
			String dictid = recordNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
			if (dictid.equals("00738384") || dictid.equals("00738483") || dictid.equals("00748384")
					|| dictid.equals("00758384") || dictid.equals("00728384")) {
				try {
					TableMark tm = new TableMark();
					tm.mWord = recordNode.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
					tm.mDictId = recordNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
			            
			            try {
			            	Node langFr = recordNode.getChildNodes().item(2).getChildNodes().item(0);
			            	if (langFr != null) {
			            		tm.mLangFr = langFr.getNodeValue();
			            	}
							Node langTo = recordNode.getChildNodes().item(3).getChildNodes().item(0);
							if (langTo != null) {
								tm.mLangTo = langTo.getNodeValue();
							}
			            }catch(Exception ex) {
			            	tm.mLangFr = "";
			            	tm.mLangTo = "";
			            }
			        
		            	if (recordNode.getChildNodes().item(5) != null) {
		            	Node item = recordNode.getChildNodes().item(5).getChildNodes().item(0);
		            	String addTime = "0";
		            	if (item != null) {
		            		addTime = item.getNodeValue();
		            	}
			            // An empty or "0" add time falls back to now; any other value is parsed by
			            // Util.strDateToLong.
			            tm.mTimeMillis = addTime.equals("0") ?  System.currentTimeMillis() : Util.strDateToLong(addTime);

			            	tm.mCataLog = "";
		            	
							tm.mSyncFlag = 1;
							tm.mUserName = username;
							tm.mRemark = "";
							markList.add(tm);

		            	}  
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
				
			}
		}
		return markList;
	}
	
	/**
	 * Entries are built like upload entries, but with a numeric catalog of 0 and no flag. A delete
	 * that fails to convert is printed and skipped. The return value is always 0; the real result
	 * reaches the caller through the callback.
	 */
	public static int deleteWords(Context context, List<TableDelete> delList,
			SOAPTask.OnCompleteListener<Boolean> callback) {
		SoapObject delWordsRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "del_note_new");
        SoapObject delWordsReq = new SoapObject("urn:DRWS_MOBILE_NEW", "del_note_new");
        delWordsReq.addProperty("sid", Util.getSID(context));
        Vector<SoapObject> vector_dels  = new Vector<SoapObject>();
        for(int i = 0; i < delList.size(); i++) {
        	try {
				String str = delList.get(i).dWord;
				SoapObject delRequest = new SoapObject("urn:DRWS_MOBILE_NEW", "del_word");
				delRequest.addProperty("word", new String(str.getBytes(),"UTF-8"));
				delRequest.addProperty("dict", delList.get(i).dDictId);
				delRequest.addProperty("langfr", delList.get(i).dLangFr);
				delRequest.addProperty("langto", delList.get(i).dLangTo);
				delRequest.addProperty("catalog", 0);
				delRequest.addProperty("client_time", Util.longToStrDate(delList.get(i).dTimeMillis));
				
				vector_dels.add(delRequest);
			} catch (Exception e) {
				e.printStackTrace();				
			}
        }
        delWordsReq.addProperty("arr_notes", vector_dels);
        delWordsRequest.addProperty("del_note_Req", delWordsReq);
        
        String url = "https://service.example/ews/API/nusoap/intf_x_mobile.php";
        
        // This overload sends the request to the given endpoint instead of the one SoapContext
        // would choose for TASK_TYPE.
        SoapContext.getSoapResponse(context, delWordsRequest, TASK_TYPE, callback, url);
    
        return 0;
	}
}
