package common;

import java.util.ArrayList;

public final class ListFactory {
    private ListFactory() {
    }

    public static <T> ArrayList<T> newList() {
        return new ArrayList<>();
    }
}
