package com.dravoro.app.dict.engine.arabic.selfsearch.tool.compare;

public abstract class StrCompare {
	/**
	 * 对关键字做二分模糊匹配，求出匹配的下标范围。
	 * @param keyword 待比较的关键字
	 * @param Range  输出：Range[0] 为起始下标，Range[1] 为结束下标
	 * @param Options 传给 compare 的选项
	 * @return 关键字 和 比较关键字之间的关系,匹配样式。
	 */
	int BlureMatch(String keyword, int Range[],
			boolean Options) {
		int begin, mid, end;
		int iPreEqualLen, iLastEqualLen;
		int result = 1;
		int iNextKeyID;
		begin = 0;
		end = getKeywordCount() - 1;
		mid = 0;

		/* match_range[0] receives the matched length of each compare */
		int match_range[] = new int[2];

		Range[0] = -1;
		/* find exact one value in table */
		while (begin <= end) {
			mid = (begin + end) / 2;

			result = compare(keyword,
					getWordByID(mid), match_range,
					Options);

			if (result > 0) {
				begin = mid + 1;
			} else if (result < 0) {
				end = mid - 1;
			} else {
				int iEnd = mid - 1;

				iNextKeyID = mid;
				while (begin <= iEnd) {
					iNextKeyID = (begin + iEnd) / 2;

					result = compare(
							keyword, getWordByID(iNextKeyID),
							match_range, Options);

					if (result == 0) {
						iEnd = iNextKeyID - 1;
					} else {
						begin = iNextKeyID + 1;
					}

				}

				Range[0] = begin; /* start position match */

				begin = mid + 1;
				mid = iNextKeyID;

				while (begin <= end) {
					mid = (begin + end) / 2;

					result = compare(keyword,
							getWordByID(mid), match_range, Options);

					if (result == 0) {
						begin = mid + 1;
					} else {
						end = mid - 1;
					}


				}

				Range[1] = end; /* the last position match */
			}
		}
		iPreEqualLen = match_range[0];
		//一个都没匹配上
		if (result != 0)
		{
			//一个都没匹配上的情况，用match_range去推出当前比较的一个值
			if (mid > begin)
			{
				result = compare(
						keyword, getWordByID(mid), match_range, Options);
				if (match_range[0] >= iPreEqualLen)
				{
					if (result > 0)
					{
						Range[0] = mid - 1;
					}
					else
					{
						Range[0] = mid ;
					}
					iPreEqualLen = match_range[0];
				}
			}
			if ( mid < end)
			{
				result = compare(
						keyword, getWordByID(mid), match_range, Options);
				if (match_range[0] > iPreEqualLen)
				{
					Range[0] = mid + 1;
					iLastEqualLen = match_range[0];
				}
			}
			Range[1] = -1;
		}
		//把begin和end的中点赋值给Range[1]
		if (Range[0] == -1)
			Range[1] = (begin + end) / 2;

		return result;
	}
	
	/** Blurred match, followed by an exact match when cMatch is set and the blurred match succeeded. */
	public int dictMatchWord(String keyword, int Range[], boolean cMatch) {
		int result;
		Range[0] = -1;
		result = BlureMatch(keyword,  Range, false);
		if (cMatch && result == 0)
		{
			ExactMatch(keyword, Range);
		} 
		return result;
	}

	void ExactMatch(String keyword,  
			int Range[]) {
		/*
		 * 精确匹配similar单词
		 */
		int match_result = 1;
		int end = Range[1];
		int match_range[] = new int[2];
		int i;

		for (i = Range[0]; i <= end; i++) {
			match_result = Exactcompare(keyword,
						getWordByID(i), match_range, false);

			if (match_result == 0) {
				Range[0] = i;
				break;
			}

		}
		if ( match_result != 0)
			System.out.println("Exact Match Error!");
	}
	

	// the following method should be override
	abstract int compare(String keyword, String DictWord,
			int editablematch_range[], boolean onematchOnly);

	abstract int Exactcompare(String keyword, String DictWord,
			int editablematch_range[], boolean frontmatch);

	abstract int getKeywordCount();

	abstract String getWordByID(long iKeyID);
}
