package unnamed;

import cc.mallet.fst.CRF;
import cc.mallet.pipe.Pipe;

/**
 * Stands in for CRF4 of MALLET 0.4 (not served by any registry): the conditional random field,
 * handed on to MALLET 2's CRF. Only the type name is used.
 */
public class CRF4 extends CRF {

	public CRF4(Pipe inputPipe, Pipe outputPipe) {
		super(inputPipe, outputPipe);
	}
}
