/*
 * Carries a repeated Section list (field 1), an optional fixed64 stamp (field 2, presence bit 0x1)
 * and a repeated list of byte strings (field 3). Document reads its header, body and footer
 * through parser(), which resolves through GET_PARSER. A second occurrence of one of those
 * envelopes is merged into the first through VISIT: the lists grow, and the stamp takes the later
 * value when that value is present. Only the stamp has a presence bit, so each list is written
 * element by element and an empty list writes nothing.
 */
package app.wire.document;

import com.google.protobuf.Parser;

/**
 * An ordered list of sections together with a fixed64 stamp and a list of raw byte blobs.
 */
public final class Envelope extends com.google.protobuf.GeneratedMessageLite<Envelope, Envelope.Builder> implements EnvelopeOrBuilder {
	/**
	 * Ordered sections (field 1).
	 */
	public com.google.protobuf.Internal.ProtobufList<Section> items = emptyProtobufList();
	/**
	 * Fixed64 stamp (field 2).
	 */
	public long stamp_;
	/**
	 * Raw byte blobs (field 3).
	 */
	public com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> blobs = emptyProtobufList();
	
	public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Envelope, Builder> implements EnvelopeOrBuilder {
		private Builder() {
			super(DEFAULT_INSTANCE);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
		case NEW_MUTABLE_INSTANCE: {
			return new Envelope();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		case MAKE_IMMUTABLE: {
			// Freezes both repeated lists. The stamp is a primitive and needs nothing.
			items.makeImmutable();
			blobs.makeImmutable();
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
			Envelope other = (Envelope) arg1;
			items = visitor.visitList(items, other.items);
			// With the merge visitor, other's stamp is used only when other's bit 0x1 is set, so
			// an unset stamp of 0 does not overwrite a set one.
			stamp_ = visitor.visitLong(
						((bits & 0x00000001) == 0x00000001), stamp_,
						((other.bits & 0x00000001) == 0x00000001), other.stamp_);
			// When merging, other's blobs are appended after this envelope's own blobs.
			blobs = visitor.visitList(blobs, other.blobs);
			if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
				bits |= other.bits;
			}
			return this;
		}
		case MERGE_FROM_STREAM: {
			com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
			com.google.protobuf.ExtensionRegistryLite extensionRegistry =
						(com.google.protobuf.ExtensionRegistryLite) arg1;
			boolean done = false;
			while (!done) {
				try {
					int tag = input.readTag();
					switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 10: {
							// Tag 10 is (1 << 3) | 2. The list may still be the shared,
							// unmodifiable empty list, so it is copied once before adding. Later
							// sections are appended in wire order.
							if (!items.isModifiable()) {
								items = 
									com.google.protobuf.GeneratedMessageLite.mutableCopy(items);
							}
							items.add(input.readMessage(Section.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
							break;
						}
						// Tag 17 is (2 << 3) | 1. Wire type 1 is a fixed 8-byte value, so every
						// stamp is read as exactly 8 bytes.
						case 17: {
							bits |= 0x00000001;
							stamp_ = input.readFixed64();
							break;
						}
						case 26: {
							// Tag 26 is (3 << 3) | 2. Each occurrence adds one blob, an empty one
							// included.
							if (!blobs.isModifiable()) {
								blobs = 
									com.google.protobuf.GeneratedMessageLite.mutableCopy(blobs);
							}
							blobs.add(input.readBytes());
							break;
						}
						default: {
							if (!parseUnknownField(tag, input)) {
								done = true;
							}
							break;
						}
					}
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new com.google.protobuf.InvalidProtocolBufferException(
							e.getMessage()));
				} finally {
				}
			}
		}
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			if (PARSER == null) {
					synchronized (Envelope.class) {
						if (PARSER == null) {
							PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(
								DEFAULT_INSTANCE);
						}
					}
				}
				return PARSER;
			}
			default:
			throw new UnsupportedOperationException();
		}
	}
	
	
	/**
	 * Writes the fields that are set, in field order, then the unknown fields kept from parsing.
	 */
	@Override
	public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
		// Sections are written before the stamp and the blobs, in field-number order, matching
		// getSerializedSize.
		for (Section v : items) {
			output.writeMessage(1, v);
		}
		if ((bits & 0x00000001) == 0x00000001) {
			output.writeFixed64(2, stamp_);
		}
		for (com.google.protobuf.ByteString v : blobs) {
			output.writeBytes(3, v);
		}
		unknownFields.writeTo(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
		for (Section v : items) {
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, v);
		}
		if ((bits & 0x00000001) == 0x00000001) {
			// Always 9 bytes for field 2: 1 tag byte plus 8 value bytes, whatever the stamp, 0
			// included.
			size += com.google.protobuf.CodedOutputStream.computeFixed64Size(2, stamp_);
		}
		for (com.google.protobuf.ByteString v : blobs) {
			size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, v);
		}
		return size + unknownFields.getSerializedSize();
	}
	
	public static final Envelope DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Envelope();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile Parser<Envelope> PARSER;
	
	/**
	 * Goes through dynamicMethod with GET_PARSER, so the first call creates the shared PARSER.
	 */
	public static Parser<Envelope> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
