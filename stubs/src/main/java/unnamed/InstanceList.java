package unnamed;

/**
 * Stands in for InstanceList of MALLET 0.4 (not served by any registry), handed on to MALLET 2's
 * InstanceList. Only the type name is used.
 */
public class InstanceList extends cc.mallet.types.InstanceList {
}
