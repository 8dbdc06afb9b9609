package com.norvarel.qukan.utils.tuple;

/**
 * Four values carried together.
 */
public class QuaterTuple<A, B, C, D> {

    public final A first;
    public final B second;
    public final C third;
    public final D four;

    public QuaterTuple(A first, B second, C third, D four) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.four = four;
    }
}
