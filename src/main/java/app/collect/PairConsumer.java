/*
 * A callback that takes two objects of any type and returns nothing.
 */
package app.collect;

public interface PairConsumer {
    void accept(Object t, Object u);
}
