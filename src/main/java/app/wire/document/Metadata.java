/*
 * Keeps three scalar fields: an int count (1), a boolean (2) and a fixed64 timestamp (3), each
 * with its own bit in bits. MERGE_FROM_STREAM fills the fields and sets their bits from the wire.
 * VISIT merges set fields from another instance, for example when Document sees field 4 twice.
 * writeTo and getSerializedSize emit only the fields whose bits are set. There are no lists, so
 * freezing has nothing to do.
 */
package app.wire.document;

import com.google.protobuf.Parser;

/**
 * A count, a flag and a fixed64 timestamp describing the document.
 */
public final class Metadata extends com.google.protobuf.GeneratedMessageLite<Metadata, Metadata.Builder> implements MetadataOrBuilder {
	/**
	 * Varint count (field 1).
	 */
	public int count_;
	/**
	 * Boolean flag (field 2).
	 */
	public boolean enabled_;
	/**
	 * Fixed64 timestamp (field 3).
	 */
	public long timestamp_;
	
	public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Metadata, Builder> implements MetadataOrBuilder {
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
			return new Metadata();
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
			Metadata other = (Metadata) arg1;
			// Each scalar is taken from other only when other's bit is set. A present false or 0
			// still overrides, while an absent one does not.
			count_ = visitor.visitInt(
						((bits & 0x00000001) == 0x00000001), count_,
						((other.bits & 0x00000001) == 0x00000001), other.count_);
			enabled_ = visitor.visitBoolean(
						((bits & 0x00000002) == 0x00000002), enabled_,
						((other.bits & 0x00000002) == 0x00000002), other.enabled_);
			timestamp_ = visitor.visitLong(
						((bits & 0x00000004) == 0x00000004), timestamp_,
						((other.bits & 0x00000004) == 0x00000004), other.timestamp_);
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
						// Tag 8 is (1 << 3) | 0, a varint.
						case 8: {
							bits |= 0x00000001;
							// readRawVarint32 keeps the low 32 bits, so a negative count sent as a
							// 10-byte varint comes back as the same int.
							count_ = input.readRawVarint32();
							break;
						}
						// Tag 16 is (2 << 3) | 0. Any non-zero varint counts as true: a value of 2
						// reads as true and is written back as 1.
						case 16: {
							bits |= 0x00000002;
							enabled_ = input.readRawVarint64() != 0;
							break;
						}
						// Tag 25 is (3 << 3) | 1, eight fixed bytes.
						case 25: {
							bits |= 0x00000004;
							timestamp_ = input.readFixed64();
							break;
						}
						default: {
							// Unmatched tags go to unknownFields. That includes a known field
							// number arriving with an unexpected wire type, such as field 1 as tag
							// 10.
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
					synchronized (Metadata.class) {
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
			output.writeInt32(1, count_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			output.writeBool(2, enabled_);
		}
		if ((bits & 0x00000004) == 0x00000004) {
			output.writeFixed64(3, timestamp_);
		}
		unknownFields.writeTo(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
		if ((bits & 0x00000001) == 0x00000001) {
			// Negative counts are sign-extended to 64 bits. A count of 300 costs 1 + 2 = 3 bytes,
			// while -1 costs 1 + 10 = 11.
			size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, count_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			// Always 2 bytes when set: one tag byte and one value byte.
			size += com.google.protobuf.CodedOutputStream.computeBoolSize(2, enabled_);
		}
		if ((bits & 0x00000004) == 0x00000004) {
			size += com.google.protobuf.CodedOutputStream.computeFixed64Size(3, timestamp_);
		}
		return size + unknownFields.getSerializedSize();
	}
	
	public static final Metadata DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Metadata();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	/**
	 * Built on the first GET_PARSER request, under the class lock.
	 */
	public static volatile Parser<Metadata> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
