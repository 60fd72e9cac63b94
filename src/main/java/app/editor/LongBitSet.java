package app.editor;

/** 
 * bit set backed by an array of long values.
 */
public class LongBitSet implements Cloneable {

    /**
     * creates a bit set using 64 bits.
     */
	public LongBitSet() {
		this(64);
	}
	
	/**
	 * aliases the given array 
	 * (no copy, the array gets inserted and used as is).
	 */
	public LongBitSet(long[] lbs) {
		// The array is shared, so later changes to it show in this set and the reverse.
		words = lbs;
	}
	
	/**
	 * creates a bit set with the given number of bits.
	 */
	public LongBitSet(int nbits) {
		// A word holds 64 bits; 64 bits need 1 word and 65 need 2. nbits of 0 also gives 1 word.
		words = new long[(((nbits - 1) >> 6) + 1)];
	}
	
    private final long bitMask(int nbits) {
    	// Only the low 6 bits count, so the index picks the bit inside its word.
    	return 1L << (nbits & 63);
    }
    
	public Object clone() {
		try {
			LongBitSet copy = (LongBitSet) super.clone();
			// The word array is copied so that the clone does not share bits with this set.
			copy.words = new long[words.length];
			System.arraycopy(words, 0, copy.words, 0, words.length);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	public int cardinality() {
		int sum = 0;
		for (int i = words.length - 1; i >= 0; i--) {
			long word = words[i];
			if (word != 0) {
				for (int biti = 63; biti >= 0; biti--) {
					if ((word & (1L << biti)) != 0) {
						sum++;
					}
				}
			}
		}
		return sum;
	}
	
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof LongBitSet) {
			LongBitSet lb = (LongBitSet) obj;
			// Sets with different word counts are equal when the longer one's extra words are all
			// 0.
			int minwrdcnt = Math.min(words.length, lb.words.length);
			for (int i = minwrdcnt; i-- > 0;) {
				if (words[i] != lb.words[i]) {
					return false;
				}
			}
			if (words.length > minwrdcnt) { // extra bits are 0;
				for (int i = words.length; i-- > minwrdcnt;) {
					if (words[i] != 0) {
						return false;
					}
				}
			} else if (lb.words.length > minwrdcnt) { // extra bits are 0;
				for (int i = lb.words.length; i-- > minwrdcnt;) {
					if (lb.words[i] != 0) {
						return false;
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		// Zero words add nothing, so sets that differ only in trailing 0 words hash alike.
		long h = 1234;
		for (int i = words.length; --i >= 0;) {
			h ^= words[i] * (i + 1);
		}
		return (int) ((h >> 32) ^ h);
	}
	
	public boolean get(int ix) {
		int wrdix = wordIndex(ix);
		// Indices beyond the array read as unset instead of throwing.
		if (wrdix >= words.length) {
			return false;
		}
		return ((words[wrdix] & bitMask(ix)) != 0);
	}

	public int[] toIndexArray() {
		int[] ary = new int[cardinality()];
		int aix = 0;
		// Scanning every bit means time grows with capacity, not with the count of set bits.
		for (int i = 0; i < (words.length << 6); i++) {
			if (get(i)) {
				ary[aix++] = i;
			}
		}
		return ary;
	}
	
    public String toString() {
    	return join(",");
    }

	public String join(String sep) {
		String buf = "";
		for (int i = 0; i < (words.length << 6); i++) {
			if (get(i)) {
				if (buf.length() > 0) {
					buf += sep;
				}
				buf += i;
			}
		}
    	return buf;
    }
    
    private final int wordIndex(int nbits) {
    	// An index of 130 gives word 2.
    	return nbits >> 6;// 6 = log(2, 64), (i.e. 1L=64 bits) 
    }
    
    public long[] words;
}
