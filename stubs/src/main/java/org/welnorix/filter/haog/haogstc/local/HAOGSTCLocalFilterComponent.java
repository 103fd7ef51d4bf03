package org.welnorix.filter.haog.haogstc.local;

import org.welnorix.filter.stc.local.STCLocalFilterComponent;

/**
 * Stands in for the HAOG-STC clustering filter of the org.welnorix clustering framework (not served
 * by any registry). It clusters as the STC stand-in does.
 */
public class HAOGSTCLocalFilterComponent extends STCLocalFilterComponent {
}
