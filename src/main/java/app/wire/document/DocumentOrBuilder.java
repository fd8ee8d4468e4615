/*
 * Marker interface for Document and its Builder; it adds no methods.
 */
package app.wire.document;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DocumentOrBuilder extends
					MessageLiteOrBuilder {
	
}
