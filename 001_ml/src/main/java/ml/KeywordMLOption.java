/*
 * Holds on/off switches for feature groups and turns them into attribute counts; each *Only method
 * clears every switch before enabling its own one, while setOption sets the first five and leaves
 * usePOS and useWord untouched.
 */
package ml;

public final class KeywordMLOption {
	boolean useidf = true;
	boolean uselen = true;
	boolean usepos = true;
	boolean usesemtype = true;
	boolean usesubobj = true;
	
	boolean usePOS=false;
	boolean useWord=false;

	/**
	 * Counts one attribute each for useidf, uselen, usepos and usePOS; usesemtype and useWord add
	 * nothing here.
	 */
	public int getUniAttrCount() {
		return (useidf ? 1 : 0)+(uselen ? 1 : 0) + (usepos ? 1 : 0)+(usePOS ? 1 : 0);
	}

	/**
	 * Adds two for usesubobj; with the defaults this gives 3 + 2 = 5.
	 */
	public int getFixedAttrCount() {
		return getUniAttrCount() + (usesubobj ? 2 : 0);
	}

	private void setAllfalse() {
		useidf = false;
		uselen = false;
		usepos = false;
		usesemtype = false;
		usesubobj = false;
		usePOS = false;
		useWord = false;
	}

	public void useIdfOnly() {
		setAllfalse();
		this.useidf = true;
	}

	public void useLenOnly() {
		setAllfalse();
		this.uselen = true;
	}

	public void usePosOnly() {
		setAllfalse();
		this.usepos = true;
	}

	public void useSemtypeOnly() {
		setAllfalse();
		this.usesemtype = true;
	}

	public void setOption(boolean useidf, boolean uselen, boolean usepos,
			boolean usesemtype, boolean usesubobj) {
		this.useidf = useidf;
		this.uselen = uselen;
		this.usepos = usepos;
		this.usesemtype = usesemtype;
		this.usesubobj = usesubobj;
	}

	public boolean isUsePOS() {
		return usePOS;
	}

	public void setUsePOS(boolean usePOS) {
		this.usePOS = usePOS;
	}

	public boolean isUseWord() {
		return useWord;
	}

	public void setUseWord(boolean useWord) {
		this.useWord = useWord;
	}
}
