/*
 * Sorts a File array in place by lastModified, newest first, with a top-down merge sort. The
 * public entry point allocates one scratch array the size of the input. The recursive helper
 * splits [left, right] at the midpoint, sorts each half, then merges them through that shared
 * buffer.
 */
package com.zero.zerolib.util;

import java.io.File;

public class SortUtil {
	/** 按文件修改时间从新到旧归并排序 */
	public static void mergeSort(File[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		File[] tmpList = new File[data.length];
		mergeSort(data, tmpList, 0, data.length - 1);
	}

	private static void mergeSort(File[] data, File[] tmpList, int left,
			int right) {
		if (data == null || data.length == 0||left >= right) {
			return;
		}
		// Example: left 0 and right 4 give center 2, so the halves are [0,2] and [3,4].
		int center = (left + right) / 2;
		mergeSort(data, tmpList, left, center);
		mergeSort(data, tmpList, center + 1, right);
		merge(data, tmpList, left, center, right);
	}

	private static void merge(File[] data, File[] tmpList, int left, int center,
			int right) {
		int mid = center + 1;
		int tmpIndex = left;
		int tmpLeft = left;
		while (left <= center && mid <= right) {
			// Using >= takes the left element on equal times, so the sort is stable.
			if (data[left].lastModified() >= data[mid].lastModified()) {
				tmpList[tmpIndex++] = data[left++];
			} else {
				tmpList[tmpIndex++] = data[mid++];
			}
		}
		while (mid <= right) {
			tmpList[tmpIndex++] = data[mid++];
		}
		while (left <= center) {
			tmpList[tmpIndex++] = data[left++];
		}
		// Copies the merged run back so that the caller's next merge sees sorted halves.
		while (tmpLeft <= right) {
			data[tmpLeft] = tmpList[tmpLeft++];
		}

	}
}
