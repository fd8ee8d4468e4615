/*
 * Marker interface for Stamp and its Builder; it adds no methods.
 */
package app.wire.document;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StampOrBuilder extends
					MessageLiteOrBuilder {
	
}
