package stream;

import functional.BiAction;
import functional.Supplier;
import functional.Transformer;

/**
 * Static factories for Collector; the class holds no mutable state.
 */
public final class Collectors {
    /**
     * Each get() returns a new zeroed array, so containers are never shared between collections.
     */
    static final Supplier<long[]> LONG_PAIR_SUPPLIER = new Supplier<long[]>() {
        @Override
        public long[] get() {
            return new long[]{0L, 0L};
        }
    };
    static final Supplier<double[]> DOUBLE_PAIR_SUPPLIER = new Supplier<double[]>() {
        @Override
        public double[] get() {
            return new double[]{0.0, 0.0};
        }
    };

    /**
     * Identity transformer.
     */
    @SuppressWarnings("unchecked")
    public static <A, R> Transformer<A, R> identity() {
        // Unchecked cast, valid only when A and R are the same type. Otherwise the
        // ClassCastException surfaces where the caller uses the result, not here.
        return new Transformer<A, R>() {
            @Override
            public R apply(A t) {
                return (R) t;
            }
        };
    }

    /**
     * Returns a {@code Collector} that concatenates the input elements, separated by
     * the specified delimiter, in encounter order.
     *
     * @param delimiter the delimiter to be used between each element
     * @return A {@code Collector} which concatenates {@code CharSequence} elements,
     * separated by the specified delimiter.
     */
    public static Collector<CharSequence, ?, String> joining(CharSequence delimiter) {
        return joining(delimiter, "", "");
    }

    /**
     * Returns a {@code Collector} that concatenates the input elements, separated by
     * the specified delimiter, with the specified prefix and suffix, in encounter order.
     *
     * @param delimiter the delimiter to be used between each element
     * @param prefix    the sequence of characters to be used at the beginning
     * of the joined result
     * @param suffix    the sequence of characters to be used at the end
     * of the joined result
     * @return A {@code Collector} which concatenates {@code CharSequence} elements,
     * separated by the specified delimiter, with the specified prefix and suffix.
     */
    public static Collector<CharSequence, ?, String> joining(CharSequence delimiter,
                                                             CharSequence prefix,
                                                             CharSequence suffix) {
        // The empty result is prefix plus suffix. For example, prefix "[" and suffix "]" give "[]"
        // when there is no input. A null prefix or suffix throws NullPointerException here.
        return joining(delimiter, prefix, suffix, prefix.toString() + suffix.toString());
    }

    /**
     * Returns a {@code Collector} that concatenates the input elements, separated by
     * the specified delimiter, with the specified prefix and suffix, otherwise, if
     * nothing was collected, returns the specified empty value.
     *
     * @param delimiter  the delimiter to be used between each element
     * @param prefix     the sequence of characters to be used at the beginning
     * @param suffix     the sequence of characters to be used at the end
     * @param emptyValue the value of joined result if input is empty
     * @return A {@code Collector} which concatenates {@code CharSequence} elements,
     * separated by the specified delimiter, with the specified prefix and suffix,
     * or if empty, returns the specified empty value.
     */
    public static Collector<CharSequence, ?, String> joining(final CharSequence delimiter,
                                                             final CharSequence prefix,
                                                             final CharSequence suffix,
                                                             final String emptyValue) {
        // A new holder per collection. The accumulator tells the first element from later
        // ones by the holder's StringBuilder not yet being created.
        return new CollectorImpl<>(
                new Supplier<StringBuilder[]>() {
                    public StringBuilder[] get() {
                        return new StringBuilder[1];
                    }
                },
                new BiAction<StringBuilder[], CharSequence>() {
                    public void accept(StringBuilder[] holder, CharSequence element) {
                        if (holder[0] != null) {
                            // Not first element, append delimiter
                            holder[0].append(delimiter);
                        } else {
                            // First element, append prefix
                            holder[0] = new StringBuilder(prefix);
                        }
                        holder[0].append(element);
                    }
                },
                new Transformer<StringBuilder[], String>() {
                    // A holder with no elements returns emptyValue as given, even if it is null, and no
                    // suffix is added. Appending the suffix mutates the builder, so finishing the
                    // same container twice would add the suffix twice.
                    public String apply(StringBuilder[] holder) {
                        if (holder[0] == null) {
                            return emptyValue;
                        }
                        // Just add the suffix
                        holder[0].append(suffix);
                        return holder[0].toString();
                    }
                }
        );
    }

    /**
     * Plain holder for the three functions; it neither copies nor checks them. A null finisher
     * reaches Stream.collect, which then falls back to an identity cast.
     */
    public static final class CollectorImpl<T, A, R> implements Collector<T, A, R> {
        public final Supplier<A> supplier;
        public final BiAction<A, T> accumulator;
        public final Transformer<A, R> finisher;

        public CollectorImpl(Supplier<A> supplier,
                             BiAction<A, T> accumulator,
                             Transformer<A, R> finisher) {
            this.supplier = supplier;
            this.accumulator = accumulator;
            this.finisher = finisher;
        }

        @Override
        public Transformer<A, R> finisher() {
            return finisher;
        }

        @Override
        public Supplier<A> supplier() {
            return supplier;
        }

        @Override
        public BiAction<A, T> accumulator() {
            return accumulator;
        }
    }
}
