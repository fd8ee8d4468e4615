/*
 * Marker interface for Metadata and its Builder; it adds no methods.
 */
package app.wire.document;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MetadataOrBuilder extends
					MessageLiteOrBuilder {
	
}
