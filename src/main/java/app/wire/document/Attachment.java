/*
 * Holds a label string (field 1) and a raw byte payload (field 2), each with its own presence bit
 * in bits. The lite runtime does all its work through dynamicMethod: creating instances and
 * builders, merging through VISIT, parsing through MERGE_FROM_STREAM, and handing out the parser.
 * writeTo and getSerializedSize are the write side, and they test the same bits. A field is
 * therefore written only when its bit is set, whatever its value. DEFAULT_INSTANCE is built and
 * frozen once, and it seeds every Builder and the lazily created PARSER.
 */
package app.wire.document;

import com.google.protobuf.Parser;

/**
 * A labelled packet of raw bytes inside a section.
 */
public final class Attachment extends com.google.protobuf.GeneratedMessageLite<Attachment, Attachment.Builder> implements AttachmentOrBuilder {
	/**
	 * Label of the attachment (field 1).
	 */
	public String label_ = "";
	/**
	 * Raw payload bytes (field 2).
	 */
	public com.google.protobuf.ByteString payload_ = com.google.protobuf.ByteString.EMPTY;
	
	/**
	 * The constructor is private, so builders come only from the NEW_BUILDER case, and each one
	 * starts from DEFAULT_INSTANCE.
	 */
	public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Attachment, Builder> implements AttachmentOrBuilder {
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
			return new Attachment();
		}
		case IS_INITIALIZED: {
			// Returns a non-null answer. The message has no required fields, so nothing is
			// checked.
			return DEFAULT_INSTANCE;
		}
		case MAKE_IMMUTABLE: {
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
			Attachment other = (Attachment) arg1;
			// With the merge visitor, other's label replaces this one only when other's bit 0x1 is
			// set, so an absent label never overwrites a present one.
			label_ = visitor.visitString(
						((bits & 0x00000001) == 0x00000001), label_,
						((other.bits & 0x00000001) == 0x00000001), other.label_);
			payload_ = visitor.visitByteString(
						((bits & 0x00000002) == 0x00000002), payload_,
						((other.bits & 0x00000002) == 0x00000002), other.payload_);
			if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
				// Presence bits are combined only when merging. They are combined after both
				// fields are visited, so the tests above still see this message's bits as they
				// were before the merge.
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
						// Tag 10 is (1 << 3) | 2, which is field 1 with the length-delimited wire
						// type. The string is read before the bit is set, so a failed read leaves
						// the bit unchanged.
						case 10: {
							String s = input.readString();
							bits |= 0x00000001;
							label_ = s;
							break;
						}
						// Tag 18 is (2 << 3) | 2. If field 2 appears twice, only the last payload
						// is kept.
						case 18: {
							bits |= 0x00000002;
							payload_ = input.readBytes();
							break;
						}
						default: {
							// Unrecognized tags are stored in unknownFields, and writeTo emits
							// them again after the known fields. A false return ends the loop.
							if (!parseUnknownField(tag, input)) {
								done = true;
							}
							break;
						}
					}
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					// Callers see a RuntimeException whose cause is an
					// InvalidProtocolBufferException. Plain I/O errors are converted first and
					// keep their message.
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new com.google.protobuf.InvalidProtocolBufferException(
							e.getMessage()));
				} finally {
				}
			}
		}
		// Also reached by falling through from MERGE_FROM_STREAM once its loop ends.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			// Double-checked lazy creation. The volatile field lets other threads see the
		 			// finished parser.
		 			if (PARSER == null) {
					synchronized (Attachment.class) {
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
		if ((bits & 0x00000001) == 0x00000001) {
			output.writeString(1, label_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			output.writeBytes(2, payload_);
		}
		unknownFields.writeTo(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
		if ((bits & 0x00000001) == 0x00000001) {
			// For example, the label "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in
			// all.
			size += com.google.protobuf.CodedOutputStream.computeStringSize(1, label_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, payload_);
		}
		return size + unknownFields.getSerializedSize();
	}
	
	public static final Attachment DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Attachment();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile Parser<Attachment> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
