package experiment;

import weka.filters.Filter;

/**
 * Adds nothing to Filter.
 */
public class MyBatchFilter extends Filter {

}
