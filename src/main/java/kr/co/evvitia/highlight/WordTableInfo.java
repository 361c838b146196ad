package kr.co.evvitia.highlight;

import android.util.Log;

public class WordTableInfo {

	// parsing 한 실제 word 의 index 준비
	int wordIndexTable[];

	// editText 에 표시된 문자열의 길이
	int editTextLength;

	public void setWordTable(int flag, String data) {
		try {

			int wordIndexBuffer[] = new int[data.getBytes().length];

			int i = 0;
			int strCnt = data.length();
			int wordCnt = 0;
			int nWordLen = 0; // nWordLen : 1 이면 SBCS, 2 이상이면 DBCS

			while (i < strCnt) {

				nWordLen = data.substring(i, ++i).getBytes().length;

				if (nWordLen == 1) {

					// 1byte 문자 scanning

					wordIndexBuffer[wordCnt++] = i;

				} else if (nWordLen >= 2) {

					// 아래 flag 일 경우는 하이라이팅 하지 않습니다.
					if (!((flag == 100) || (flag == 500) || (flag == 103)
							|| (flag == 101) || (flag == 104))) {

						wordIndexBuffer[wordCnt++] = i;

						if ((flag == 10) || (flag == 3) || (flag == 14)
								|| (flag == 13) || (flag == 15)) {

							// 2byte scanning 으로
							// 카운트를 한번 더 증가시키기 위함
							wordIndexBuffer[wordCnt++] = i;

							continue;

						}

					}

				}

			}

			editTextLength = i;

			wordIndexTable = new int[wordCnt];

			for (int j = 0; j < wordCnt; ++j) {
				wordIndexTable[j] = wordIndexBuffer[j];
			}

		} catch (Exception e) {
			Log.e("WordTable", e.toString());
		}

	}

	public int[] getWordIndexTable() {
		return wordIndexTable;
	}

	public void setWordIndexTable(int[] wordIndexTable) {
		this.wordIndexTable = wordIndexTable;
	}

	public int getEditTextLen() {
		return editTextLength;
	}

	public void setEditTextLen(int editTextLength) {
		this.editTextLength = editTextLength;
	}

}
