// Stand-in for Cobblemon's event observable: subscribers by priority, in subscription order within one.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private final List<Map.Entry<Priority, Function1<T, Unit>>> subscribers = new ArrayList<>();

    public void subscribe(Function1<T, Unit> handler) {
        subscribe(Priority.NORMAL, handler);
    }

    /**
     * Unlike Cobblemon's subscribe, which returns a subscription that can unsubscribe, this
     * returns nothing.
     */
    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscribers.add(Map.entry(priority, handler));
        subscribers.sort(Map.Entry.comparingByKey());
    }

    public void post(T event) {
        subscribers.forEach(subscriber -> subscriber.getValue().invoke(event));
    }
}
