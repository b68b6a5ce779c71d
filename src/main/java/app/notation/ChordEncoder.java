package app.notation;

import com.google.zxing.common.BitArray;

import java.util.List;

abstract class ChordEncoder {
  static BitArray encode(List<Chord> chords) {
    int size = chords.size();
    // Size assumes only the last chord may lack an extension. With 3 chords, 5 parts make 60 bits;
    // without the last extension, 4 parts make 48 bits.
    int parts = size * 2 - 1; // Two parts per chord, but only the extension of the first one.
    // An empty list throws IndexOutOfBoundsException here.
    final Chord lastChord = chords.get(chords.size() - 1);
    if (lastChord.getExtension() == null)
      parts--; // The last chord may come without an extension.

    final int bits = parts * 12; // 12 bits per part.
    final BitArray coded = new BitArray(bits);

    int idx = 0;

    // Only the extension of the first chord is written.
    final int firstExtension = chords.get(0).getExtension().getValue();
    // Writes the low 12 bits most significant first, so value 1 sets only the last bit of its
    // group. Higher bits are ignored.
    for (int position = 11; position >= 0; position--) {
      if ((1 << position & firstExtension) != 0)
        coded.set(idx);

      idx++; // Denotes the next bit.
    }

    // Every further chord writes its root and, if present, its extension.
    for (int i = 1; i < chords.size(); i++) {
      Chord chord = chords.get(i);

      final int root = chord.getRoot().getValue();
      for (int position = 11; position >= 0; position--) {
        if ((1 << position & root) != 0)
          coded.set(idx);

        idx++;
      }

      if (chord.getExtension() != null) {
        final int extension = chord.getExtension().getValue();
        for (int position = 11; position >= 0; position--) {
          if ((1 << position & extension) != 0)
            coded.set(idx);

          idx++;
        }
      }
    }

    return coded;
  }
}
