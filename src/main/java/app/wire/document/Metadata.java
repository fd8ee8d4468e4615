package app.wire.document;

import m.d.f.p_2;

/**
 * A count, a flag and a fixed64 timestamp describing the document.
 */
public final class Metadata extends m.d.f.i<Metadata, Metadata.Builder> implements MetadataOrBuilder {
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
	
	public static final class Builder extends m.d.f.i.b<Metadata, Builder> implements MetadataOrBuilder {
		private Builder() {
			super(DEFAULT_INSTANCE);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final Object dynamicMethod(m.d.f.i.j_2 method,
			Object arg0, Object arg1) {
		switch (method) {
		case NEW_MUTABLE_INSTANCE: {
			return new Metadata();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		// All fields are scalars, so there is nothing to freeze.
		case MAKE_IMMUTABLE: {
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			m.d.f.i.k_2 visitor = (m.d.f.i.k_2) arg0;
			Metadata other = (Metadata) arg1;
			// Bits 0x1, 0x2 and 0x4 track count_, enabled_ and timestamp_, in field order.
			count_ = visitor.visitInt(
						((bits & 0x00000001) == 0x00000001), count_,
						((other.bits & 0x00000001) == 0x00000001), other.count_);
			enabled_ = visitor.visitBoolean(
						((bits & 0x00000002) == 0x00000002), enabled_,
						((other.bits & 0x00000002) == 0x00000002), other.enabled_);
			timestamp_ = visitor.visitLong(
						((bits & 0x00000004) == 0x00000004), timestamp_,
						((other.bits & 0x00000004) == 0x00000004), other.timestamp_);
			if (visitor == m.d.f.i.i_2.a) {
				bits |= other.bits;
			}
			return this;
		}
		case MERGE_FROM_STREAM: {
			m.d.f.e input = (m.d.f.e) arg0;
			m.d.f.g extensionRegistry =
						(m.d.f.g) arg1;
			boolean done = false;
			while (!done) {
				try {
					int tag = input.readTag();
					// 8 = 1<<3|0 and 16 = 2<<3|0 are varints; 25 = 3<<3|1 is fixed64.
					switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 8: {
							bits |= 0x00000001;
							count_ = input.readRawVarint32();
							break;
						}
						case 16: {
							bits |= 0x00000002;
							// Any non-zero varint counts as true, so 2 reads the same as 1.
							enabled_ = input.readRawVarint64() != 0;
							break;
						}
						// A fixed64 value is always eight little-endian bytes, whatever its value.
						case 25: {
							bits |= 0x00000004;
							timestamp_ = input.readFixed64();
							break;
						}
						default: {
							// A false result ends parsing as if the stream had ended.
							if (!parseUnknownField(tag, input)) {
								done = true;
							}
							break;
						}
					}
				} catch (m.d.f.k_2 e) {
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new m.d.f.k_2(
							e.getMessage()));
				} finally {
				}
			}
		}
		// The merge case falls through here and also returns DEFAULT_INSTANCE.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			// The check is repeated under the class lock, and the volatile field publishes
		 			// the single parser.
		 			if (PARSER == null) {
					synchronized (Metadata.class) {
						if (PARSER == null) {
							PARSER = new m.d.f.i.c(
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
	
	
	public static final Metadata DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Metadata();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile p_2<Metadata> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
