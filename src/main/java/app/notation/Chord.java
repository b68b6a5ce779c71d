package app.notation;

import com.google.zxing.oned.rss.DataCharacter;

/**
 * One pair of an expanded row: its root character and, except maybe in the last pair, its
 * extension character. (ZXing's own ExpandedPair is not visible outside its package.)
 */
final class Chord {
  private final DataCharacter root;
  private final DataCharacter extension;

  Chord(DataCharacter root, DataCharacter extension) {
    this.root = root;
    this.extension = extension;
  }

  DataCharacter getRoot() {
    return root;
  }

  DataCharacter getExtension() {
    return extension;
  }
}
