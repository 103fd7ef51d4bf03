package unnamed;

/**
 * Stands in for Transducer of MALLET 0.4 (not served by any registry), handed on to MALLET 2's
 * Transducer. Only the type name is used.
 */
public abstract class Transducer extends cc.mallet.fst.Transducer {
}
