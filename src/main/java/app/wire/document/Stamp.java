/*
 * Stores a varint int code (field 1), a fixed64 time (field 2) and a text string (field 3), marked
 * by bits 0x1, 0x2 and 0x4. Document collects these as its repeated field 5, reading each with
 * this type's parser and writing each as its own record. Parsing and VISIT set or merge each field
 * by its bit. writeTo and getSerializedSize test the same bits in the same field order, so both
 * must change together when a field is added.
 */
package app.wire.document;

import com.google.protobuf.Parser;

/**
 * A code, a fixed64 time value and a text.
 */
public final class Stamp extends com.google.protobuf.GeneratedMessageLite<Stamp, Stamp.Builder> implements StampOrBuilder {
	/**
	 * Varint code (field 1).
	 */
	public int code_;
	/**
	 * Fixed64 time value (field 2).
	 */
	public long time_;
	/**
	 * Text (field 3).
	 */
	public String text_ = "";
	
	public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Stamp, Builder> implements StampOrBuilder {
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
			return new Stamp();
		}
		case IS_INITIALIZED: {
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
			Stamp other = (Stamp) arg1;
			// Fields are merged independently. For example, if other has only its text set, the
			// text is overridden and the code and time stay as they were.
			code_ = visitor.visitInt(
						((bits & 0x00000001) == 0x00000001), code_,
						((other.bits & 0x00000001) == 0x00000001), other.code_);
			time_ = visitor.visitLong(
						((bits & 0x00000002) == 0x00000002), time_,
						((other.bits & 0x00000002) == 0x00000002), other.time_);
			text_ = visitor.visitString(
						((bits & 0x00000004) == 0x00000004), text_,
						((other.bits & 0x00000004) == 0x00000004), other.text_);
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
						// Tag 8 is (1 << 3) | 0. A later code record replaces an earlier one.
						case 8: {
							bits |= 0x00000001;
							code_ = input.readRawVarint32();
							break;
						}
						// Tag 17 is (2 << 3) | 1: exactly 8 bytes, read as a raw long.
						case 17: {
							bits |= 0x00000002;
							time_ = input.readFixed64();
							break;
						}
						// Tag 26 is (3 << 3) | 2. The string is read before bit 0x4 is set, so a
						// failed read leaves the bit as it was.
						case 26: {
							String s = input.readString();
							bits |= 0x00000004;
							text_ = s;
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
					// Failures surface as a RuntimeException wrapping an
					// InvalidProtocolBufferException.
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new com.google.protobuf.InvalidProtocolBufferException(
							e.getMessage()));
				} finally {
				}
			}
		}
		// Reached by fall-through when the merge loop ends, returning the default instance.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			if (PARSER == null) {
					synchronized (Stamp.class) {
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
			output.writeInt32(1, code_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			output.writeFixed64(2, time_);
		}
		if ((bits & 0x00000004) == 0x00000004) {
			output.writeString(3, text_);
		}
		unknownFields.writeTo(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
		if ((bits & 0x00000001) == 0x00000001) {
			// A code of 5 costs 1 + 1 = 2 bytes. A negative code costs 11, because writeInt32
			// sign-extends it.
			size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, code_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			// Always 1 tag byte plus 8 value bytes, 9 in all.
			size += com.google.protobuf.CodedOutputStream.computeFixed64Size(2, time_);
		}
		if ((bits & 0x00000004) == 0x00000004) {
			// The text adds 1 tag byte, a length varint and its UTF-8 bytes.
			size += com.google.protobuf.CodedOutputStream.computeStringSize(3, text_);
		}
		return size + unknownFields.getSerializedSize();
	}
	
	public static final Stamp DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Stamp();
		// Frozen at class load, so builders and the parser can start from it.
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile Parser<Stamp> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
