/*
 * Comparator for sorting RunningItem lists by size; using == and < instead of subtraction keeps
 * the result to -1, 0 or 1.
 */
package tech.almenex.batterysaver;

import java.util.Comparator;

public class ItemSizeCompare implements Comparator<RunningItem> {

    @Override
    public int compare(RunningItem first, RunningItem second) {
        // Orders by getSizeKb descending, largest first.
        return (first.getSizeKb() == second.getSizeKb()) ? 0 : (first.getSizeKb() < second.getSizeKb()) ? 1 : -1;
    }


}
