/*
 * Writes and reads versioned fields on an Android Parcel, framing each field with an int size
 * followed by an int field id. On write, wL22 opens a field by reserving a size slot, and FN0
 * later fills that slot with the field's final length. On read, ci12 walks forward over these
 * frames from readOffset until it reaches the requested id. The other overrides write or read
 * single values at the parcel's current position, and iL1 builds a nested instance over part of
 * the same parcel.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

import collection.CacheMap;

/**
 * A VersionedParcel backed by a Parcel.
 */
public class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Maps each field id to the parcel position of its size slot, so FN0 can go back and fill in
     * the size.
     */
    public final SparseIntArray offsets = new SparseIntArray();

    public final Parcel parcel;
    public final int start;
    public final int end;

    public final String prefix;

    /**
     * A value of -1 means no field is open yet, so FN0 writes nothing during the first wL22 call.
     */
    public int currentField = -1;
    /**
     * The position of the next unread frame header, starting at start.
     */
    public int readOffset = 0;
    public int readFieldId = -1;

    public ParcelVersionedParcel(Parcel p) {
        this(
                p, p.dataPosition(), p.dataSize(), "", new CacheMap<String, Method>(),
                new CacheMap<String, Method>(), new CacheMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel p, int start, int end, String prefix,
            CacheMap<String, Method> readCache, CacheMap<String, Method> wCache,
            CacheMap<String, Class> pasCache) {
        super(readCache, wCache, pasCache);
        parcel = p;
        this.start = start;
        this.end = end;
        readOffset = start;
        this.prefix = prefix;
    }

    @Override
    public boolean ci12(int fieldId) {
        // Each step reads a frame's size and id and jumps ahead by size. The search stops early
        // when the current id sorts after the requested one as decimal text: with readFieldId 9
        // and fieldId 10 it returns false, because "9" sorts after "10".
        while (readOffset < end) {
            if (readFieldId == fieldId) {
                return true;
            } else if (String.valueOf(readFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            parcel.setDataPosition(readOffset);
            int size = parcel.readInt();
            readFieldId = parcel.readInt();
            readOffset += size;
        }
        return readFieldId == fieldId;
    }

    @Override
    public void wL22(int fieldId) {
        FN0();
        currentField = fieldId;
        // Records where the frame begins, before the placeholder size and the id are written.
        offsets.put(currentField, parcel.dataPosition());
        Eq30(0); // We will write the actual size here later
        Eq30(currentField);
    }

    @Override
    public void FN0() {
        if (currentField >= 0) {
            int offset = offsets.get(currentField);
            int pos = parcel.dataPosition();

            // A frame opened at 100 whose data ends at 124 gets 24 written at position 100, a size
            // that includes the 8-byte header. The write position then returns to 124.
            parcel.setDataPosition(offset);
            parcel.writeInt(pos - offset);
            parcel.setDataPosition(pos);
        }
    }

    @Override
    public void Eq30(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void bF24(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void hZ34(String val) {
        parcel.writeString(val);
    }

    @Override
    public void CN32(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void AH28(CharSequence val) {
        TextUtils.writeToParcel(val, parcel, 0);
    }

    @Override
    public void nZ26(byte[] val) {
        // Null is written as length -1, which nZ8 reads back as null.
        if (val != null) {
            parcel.writeInt(val.length);
            parcel.writeByteArray(val);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public int VH14() {
        return parcel.readInt();
    }

    @Override
    public boolean el6() {
        return parcel.readInt() != 0;
    }

    @Override
    public String mE18() {
        return parcel.readString();
    }

    @Override
    public CharSequence pF10() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public <T extends Parcelable> T hd16() {
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public byte[] nZ8() {
        int length = parcel.readInt();
        if (length < 0) return null;

        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public VersionedParcel iL1() {
        // The nested instance starts at the current position and ends at readOffset, or at this
        // instance's end when no frame has been stepped over yet; its prefix gains two spaces.
        return new ParcelVersionedParcel(
                parcel,
                parcel.dataPosition(),
                readOffset == start ? end : readOffset,
                prefix + "  ",
                FN0, iL1, qw2);
    }
}
