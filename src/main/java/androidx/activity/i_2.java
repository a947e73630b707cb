package androidx.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import app.crdt.query.QueryValue;
import app.crdt.state.OperationalState;
import app.crdt.state.StateValue;
import com.welredor.queryengine.state.CRDTGroup;
import com.welredor.queryengine.state.CRDTState;
import java.util.List;
import java.util.Map;
import values.NumberValue;

/** Decompiler-named helper that reads the app's version name, and the query engine's readers of values and states. */
public final class i_2 {

    /** The version name of the app; throws when the package can't be read. */
    public static String A(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** A query's value: a Boolean or a Number. */
    public static QueryValue t(Object value) {
        if (value instanceof Boolean) return new QueryValue.BooleanValue((Boolean) value);
        if (value instanceof Number) return new QueryValue.NumberValue((Number) value);
        throw new IllegalArgumentException("Not a query value: " + value);
    }

    /** The first primitive slot of a state; null when the state holds none. */
    public static NumberValue r(CRDTState state) {
        OperationalState node = state.getA().value();
        if (node == null || !(node.getValue() instanceof StateValue.Primitives)) return null;
        List<com.welredor.queryengine.state.a_2<NumberValue>> slots = ((StateValue.Primitives) node.getValue()).getPrimitives();
        return slots.isEmpty() ? null : slots.get(0).value();
    }

    /** The states a state holds by key; null when it holds no group. */
    @SuppressWarnings("unchecked")
    public static Map<String, CRDTState> s(CRDTState state) {
        CRDTGroup.Unbounded<Object> group = state.a();
        return group == null ? null : (Map<String, CRDTState>) (Map<?, ?>) group.getValue();
    }
}
