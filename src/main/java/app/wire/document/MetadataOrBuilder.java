package app.wire.document;

import m.d.f.o_2;

/**
 * Implemented by both Metadata and its Builder; it declares no members of its own.
 */
public interface MetadataOrBuilder extends
					o_2 {
	
}
