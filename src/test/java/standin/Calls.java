package standin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A listener of any interface that records the calls it gets, in order, with their arguments. */
public final class Calls {
    public final List<String> names = new CopyOnWriteArrayList<>();
    private final List<Object[]> args = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == arguments[0];
                case "toString":
                    return "Calls" + names;
                default:
                    names.add(method.getName());
                    args.add(arguments == null ? new Object[0] : arguments);
                    return null;
            }
        });
    }

    /** The argument of the last call of that name. */
    public Object arg(String name, int index) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equals(name)) {
                return args.get(i)[index];
            }
        }
        throw new AssertionError(name + " was not called: " + names);
    }

    /** The names of the calls so far, then forgets them. */
    public List<String> take() {
        List<String> taken = new ArrayList<>(names);
        names.clear();
        args.clear();
        return taken;
    }
}
