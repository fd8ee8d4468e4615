package app.wire.document;

import m.d.f.p_2;
import m.d.f.q_2;

/**
 * A titled section holding an ordered list of attachments.
 */
public final class Section extends m.d.f.i<Section, Section.Builder> implements SectionOrBuilder {
	/**
	 * Title of the section (field 1).
	 */
	public String title_ = "";
	/**
	 * Ordered attachments (field 2).
	 */
	public m.d.f.j_2.a<Attachment> attachments = (m.d.f.j_2.a<Attachment>) (m.d.f.j_2.a) q_2.g;
	
	/**
	 * Only NEW_BUILDER creates one, starting from DEFAULT_INSTANCE.
	 */
	public static final class Builder extends m.d.f.i.b<Section, Builder> implements SectionOrBuilder {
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
			return new Section();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		// This clears the flag checked before appending, so the next parse replaces the list with
		// a mutableCopy rather than altering it in place.
		case MAKE_IMMUTABLE: {
			((m.d.f.c) attachments).e = false;
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			m.d.f.i.k_2 visitor = (m.d.f.i.k_2) arg0;
			Section other = (Section) arg1;
			title_ = visitor.visitString(
						((bits & 0x00000001) == 0x00000001), title_,
						((other.bits & 0x00000001) == 0x00000001), other.title_);
			// Attachments have no presence bit; only title_ uses bit 0x1.
			attachments = visitor.visitList(attachments, other.attachments);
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
					switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 10: {
							// The string is read first, so a failed read leaves title_ and bit 0x1
							// as they were.
							String s = input.readString();
							bits |= 0x00000001;
							title_ = s;
							break;
						}
						// 18 = 2<<3|2. Each occurrence appends one Attachment, which keeps wire
						// order.
						case 18: {
							if (!((m.d.f.c) attachments).e) {
								attachments = 
									m.d.f.i.mutableCopy(attachments);
							}
							attachments.add(input.readMessage(Attachment.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
							break;
						}
						default: {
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
		// The merge case falls through to this case and so returns DEFAULT_INSTANCE.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			// The check is repeated under the class lock, and the volatile field publishes
		 			// the single parser.
		 			if (PARSER == null) {
					synchronized (Section.class) {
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
	
	
	public static final Section DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Section();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile p_2<Section> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
