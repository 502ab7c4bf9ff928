/*
 * String helpers. They look up resources through the shared context, sort message and encounter
 * lists by time strings parsed as long, split comma lists, and run a null test that treats blank
 * text and "null" the same. The sorters put entries in HashMap buckets keyed by time and then walk
 * the sorted keys: getHistoryMessage sorts ascending, and the other two sort descending.
 */
package com.telnorix.perdate.util;

import android.app.Activity;
import android.util.Log;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.bean.Encounter;
import com.telnorix.perdate.bean.LeastMsg;
import com.telnorix.perdate.bean.MessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class StringUtil {

	/**
	 * 获取字符串资源的值
	 * 
	 * @return string
	 */
	public static String getString(Activity mActivity, int id) {
		String resource;
		// Uses the shared context when it is set; otherwise it stores the activity's application
		// context in Contants for later callers.
		if (Contants.context != null) {
			resource = Contants.context.getResources().getString(id);
		} else {
			Contants.context = mActivity.getApplicationContext();
			resource = mActivity.getResources().getString(id);
		}
		return resource;
	}

	/**
	 * 按时间升序排列
	 * 
	 * @param mlist
	 * @return
	 */
	public static List<MessageInfo> getHistoryMessage(List<MessageInfo> mlist) {
		List<MessageInfo> list;
		// Entries are grouped by time; messages with the same time keep the order given.
		Map<Long, List<MessageInfo>> map = new HashMap<Long, List<MessageInfo>>();
		if (mlist != null) {
			for (int i = 0; i < mlist.size(); i++) {
				// Each time must parse as a long, or NumberFormatException is thrown to the
				// caller.
				long time = Long.parseLong(mlist.get(i).getTime());
				if (!map.containsKey(time)) {
					map.put(time, new ArrayList<MessageInfo>());
				}
				map.get(time).add(mlist.get(i));
			}
			Set<Long> keySet = map.keySet();
			// One slot per distinct time. For example, times 30, 10, 30 give keys 10 and 30, so
			// the output is the 10 entry, then both 30 entries in their input order.
			long[] keyArray = new long[map.size()];
			int m = 0;
			for (Long key : keySet) {
				keyArray[m++] = key;
			}
			Arrays.sort(keyArray);
			list = new ArrayList<MessageInfo>();
			for (int i = 0; i < keyArray.length; i++) {
				list.addAll(map.get(keyArray[i]));
			}
			return list;
		} else {
			Log.i("lyc", "list 为空退出");
			list = new ArrayList<MessageInfo>();
			return list;
		}
	}

	/**
	 * 降序排序消息悄悄话
	 * 
	 * @param list
	 * @return
	 */
	public static List<LeastMsg> getLeastRank(List<LeastMsg> list) {
		List<LeastMsg> lists;
		if (list != null && list.size() > 0) {
			Map<Long, List<LeastMsg>> map = new HashMap<Long, List<LeastMsg>>();
			// One slot per entry, duplicates included, so a time appears in the keys once for each
			// entry that has it.
			Long[] keyArray = new Long[list.size()];
			// 将所有消息的时间进行排序
			for (int i = 0; i < keyArray.length; i++) {
				Long time = Long.parseLong(list.get(i).getTimestamp());
				if (!map.containsKey(time)) {
					map.put(time, new ArrayList<LeastMsg>());
				}
				map.get(time).add(list.get(i));
				keyArray[i] = time;
			}

			// For example, timestamps 5, 9, 5 sort to keys 5, 5, 9; walking back from the end
			// gives the 9 entry, then the first 5 entry, then the second.
			Arrays.sort(keyArray);
			lists = new ArrayList<LeastMsg>();
			for (int i = keyArray.length - 1; i >= 0; i--) {
				// each entry once, even when several share a time
				lists.add(map.get(keyArray[i]).remove(0));
			}
			return lists;
		} else {
			lists = new ArrayList<LeastMsg>();
			return lists;
		}
	}

	/**
	 * 相遇降序排序
	 * 
	 * @param list
	 * @return
	 */
	public static List<Encounter> getEncounterRank(List<Encounter> list) {
		List<Encounter> lists;
		if (list != null && list.size() > 0) {
			Map<Long, List<Encounter>> map = new HashMap<Long, List<Encounter>>();
			Long[] keyArray = new Long[list.size()];
			// 将所有相遇的时间进行排序
			for (int i = 0; i < keyArray.length; i++) {
				// Same scheme as getLeastRank, keyed on each encounter's parsed time.
				Long time = Long.parseLong(list.get(i).getTime());
				if (!map.containsKey(time)) {
					map.put(time, new ArrayList<Encounter>());
				}
				map.get(time).add(list.get(i));
				keyArray[i] = time;
			}

			Arrays.sort(keyArray);
			lists = new ArrayList<Encounter>();
			for (int i = keyArray.length - 1; i >= 0; i--) {
				// each entry once, even when several share a time
				lists.add(map.get(keyArray[i]).remove(0));
			}
			return lists;
		} else {
			lists = new ArrayList<Encounter>();
			return lists;
		}
	}

	/**
	 * StringTokenizer skips empty tokens, so "a,,b" gives [a, b]; null, blank or "null" input
	 * gives an empty list.
	 */
	public static List<String> stringToList(String string) {
		List<String> list = new ArrayList<String>();
		if (!isNull(string)) {
			StringTokenizer st = new StringTokenizer(string, ",");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
			return list;
		} else
			return list;
	}

	/**
	 * True for null, whitespace-only text, or "null" in any case after trimming, e.g. " Null ".
	 */
	public static boolean isNull(String value) {
		if (value == null || "".equals(value.trim())
				|| "NULL".equals(value.trim().toUpperCase())) {
			return true;
		}
		return false;
	}
}
