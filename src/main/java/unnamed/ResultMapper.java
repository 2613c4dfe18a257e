/*
 * Function that turns a non-empty list into a Csa carrying the stored key, index range, optional
 * limit, next offset, page count and more flag.
 */
package unnamed;

import java.util.List;

/**
 * Builds a Csa from a non-empty list and the stored values; returns null for a null or empty list.
 */
public final class ResultMapper implements Zca {

	public final  String key;
	public final  Integer startIndex;
	public final  Integer endIndex;
	public final  int limit;
	public final  int offset;
	public final  int pageSize;
	public final  int pageCount;
	public final  boolean hasMore;

	
	public ResultMapper(qX source,
    					 String key,
    					 Integer startIndex, 
    					 Integer endIndex, 
    					 int limit, 
    					 int offset, 
    					 int pageSize, 
    					 int pageCount,
    					 boolean hasMore) {
		this.key = key;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.limit = limit;
		this.offset = offset;
		this.pageSize = pageSize;
		this.pageCount = pageCount;
		this.hasMore = hasMore;
	}

	@Override
	public final Object apply(Object o) {
		List responses = (List) o;
		// A null list and an empty list both map to null, so callers cannot tell them apart from
		// the return value.
		if (responses != null && !responses.isEmpty()) {
			Csa response = new Csa(
                                                this.key, responses,
                                                this.startIndex, 
                                                this.endIndex,
		                                        this.limit > 0 ? Integer.valueOf(this.limit) : null,
		                                        this.offset + this.pageSize, this.pageCount, this.hasMore);
			return response;
		} else {
			return null;
		}
	}
}
