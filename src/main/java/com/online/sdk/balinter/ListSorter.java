// Sorts ad sources by eCPM, highest first.
package com.online.sdk.balinter;

import com.online.sdk.gp.SDKData;

import java.util.List;

public final class ListSorter {

    /**
     * Insertion sort in place between the inclusive indexes from and to. Equal eCPMs keep their
     * order.
     */
    public static void sort(List<SDKData> list, int from, int to) {
        for (int i = from + 1; i <= to; i++) {
            SDKData current = list.get(i);
            int j = i - 1;
            while (j >= from && list.get(j).getEcpm() < current.getEcpm()) {
                list.set(j + 1, list.get(j));
                j--;
            }
            list.set(j + 1, current);
        }
    }
}
