package o0;

import java.io.Closeable;

/** Binds values to the numbered parameters of a statement. */
public interface d_2 extends Closeable {
    void t(int index, long value);

    void o(int index, double value);

    void k(int index, String value);

    void z(int index, byte[] value);

    void G(int index);
}
