package com.dravoro.app.dict.engine.common;

import java.util.List;

/**
 * Lookups in lists of elements that know their own id
 * (an element equals the Integer of its id, as EngineModel does).
 */
public class DealList {

	public static Object findElementById(List<?> list, int id) {
		int index = findElementIndexById(list, id);
		if (index == -1)
			return null;
		return list.get(index);
	}

	public static int findElementIndexById(List<?> list, int id) {
		if (list == null)
			return -1;
		Integer key = Integer.valueOf(id);
		for (int i = 0; i < list.size(); i++) {
			Object element = list.get(i);
			if (element != null && element.equals(key))
				return i;
		}
		return -1;
	}

	public static Object removeElementById(List<?> list, int id) {
		int index = findElementIndexById(list, id);
		if (index == -1)
			return null;
		return list.remove(index);
	}
}
