/*
 * Joins several EntityBody parts in insertion order into one body: a ConcatInputStream chains
 * their streams, their lengths are summed and their text is concatenated.
 */
package com.mob.tools.network;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 复合实体内容，由{@link EntityBody}组成的实体内容
 *
 */
public class CompositeBody extends EntityBody {
	private ArrayList<EntityBody> bodies;
	
	public CompositeBody() {
		bodies = new ArrayList<EntityBody>();
	}
	
	/** 添加实体内容 */
	public CompositeBody addBody(EntityBody body) throws Throwable {
		bodies.add(body);
		return this;
	}
	
	protected InputStream openStream() throws Throwable {
		ConcatInputStream stream = new ConcatInputStream();
		for (EntityBody body : bodies) {
			// openStream is called directly, so each part's own offset and listener are not
			// applied; only this body's offset and listener are.
			stream.add(body.openStream());
		}
		return stream;
	}
	
	protected long getLength() throws Throwable {
		long len = 0;
		for (EntityBody body : bodies) {
			len += body.getLength();
		}
		return len;
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (EntityBody body : bodies) {
			result.append(body.toString());
		}
		return result.toString();
	}
	
}
