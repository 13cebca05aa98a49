package androidx.lifecycle;

public final class l0_2 {
    public final int kind;
    public final Object target;

    public l0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void a() {
        ((Runnable) this.target).run();
    }
}
