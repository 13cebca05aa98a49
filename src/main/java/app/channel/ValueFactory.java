/*
 * Produces a value chosen by `kind`. Kind 1 gives a random Integer; kinds 0 and 2 to 5 give a
 * `Registry` built with 0 to 4, and any other kind gives `Registry(3)`.
 */
package app.channel;

import functions.Producer;

import random.Randoms;

public final class ValueFactory implements Producer {
    public final int kind;

    public ValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        switch (this.kind) {
            case 0:
                return new Registry(0);
            case 1: {
                // `nextInt` gives 0 to 0x7FFEFFFF, so adding 65536 yields 65536 up to
                // `Integer.MAX_VALUE`.
                return Randoms.provider.random().nextInt(0x7FFF0000) + 65536;
            }
            case 2:
                return new Registry(1);
            case 3:
                return new Registry(2);
            case 4:
                return new Registry(3);
            case 5:
                return new Registry(4);
            default:
                return new Registry(3);
        }
    }
}
