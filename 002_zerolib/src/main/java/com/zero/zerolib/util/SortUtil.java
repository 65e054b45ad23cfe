package com.zero.zerolib.util;

import java.io.File;

public class SortUtil {
	/**
	 * 归并排序
	 * @param data
	 */
	public static void mergeSort(File[] data){
		if(null==data || 0==data.length) return;
		// One scratch array is reused by every merge level.
		File[] tmpList = new File[data.length];
		mergeSort(data,tmpList,0,data.length-1);
	}
	private static void mergeSort(File[] data,File[] tmpList,int left,int right){
		if(null==data || 0==data.length || left>=right) return;
		int center = (left+right)/2;
		mergeSort(data,tmpList,left,center);
		mergeSort(data,tmpList,center+1,right);
		merge(data,tmpList,left,center,right);
	}
	private static void merge(File[] data,File[] tmpList,int left,int center,int right){
		int i = left, mid = center+1, tmpInde = left;
		while(i<=center && mid<=right){
			// The >= takes ties from the left half, which keeps equal timestamps in their original
			// order.
			if(data[i].lastModified()>=data[mid].lastModified()){
				tmpList[tmpInde++] = data[i++];
			}else{
				tmpList[tmpInde++] = data[mid++];
			}
		}
		while(mid<=right){
			tmpList[tmpInde++] = data[mid++];
		}
		while(i<=center){
			tmpList[tmpInde++] = data[i++];
		}
		while(left<=right){
			data[left] = tmpList[left++];
		}
	}
}
