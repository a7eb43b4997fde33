package tech.almenex.batterysaver;

import java.util.Comparator;

public class ItemSizeCompare implements Comparator<RunningItem> {

    @Override
    public int compare(RunningItem size, RunningItem t1) {
        // Orders by getS descending, largest first.
        return (size.getS() == t1.getS()) ? 0 : (size.getS() < t1.getS()) ? 1 : -1;
    }


}
