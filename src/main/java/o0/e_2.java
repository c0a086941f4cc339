package o0;

/** A query: its SQL and how to bind its arguments. */
public interface e_2 {
    String h();

    void d(d_2 program);
}
