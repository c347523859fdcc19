#!/usr/bin/env bash
# Resource step of the Maven build (run by maven-antrun-plugin in generate-sources, from ${basedir}).
#   aapt.sh <main AARs, ':'-separated> <test-scoped AARs, ':'-separated>
# 1. unzips every AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#    (test-scoped AARs: into target/test-classes), so javac and surefire see the library classes;
# 2. fixes the AAR resources for aapt v1 (they are written for aapt2);
# 3. links app + library resources with aapt v1 into target/resources.ap_ (read by Robolectric) and writes
#    R.java: the full R for the app package and for the packages the code uses as "the app R", and for
#    every other library package an R holding that library's symbols (from its R.txt) with the merged values.
# Needs: aapt, android-framework-res, unzip, awk, sed (apt-get install -y aapt android-framework-res unzip).
set -euo pipefail

APP_PKG=io.git.zjoker.gj_diary
# Packages whose R the code reads as if it were the app's R: each gets the full table.
FULL_R_PKGS=(butterknife com.luck.picture.lib androidx.appcompat com.google.android.material androidx.browser
             io.git.zjoker.gj_diary.push app.scheduler.mobile.core.dialog.time app.weather.ui.common)

MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
AARS_DIR=$T/aars
GEN=$T/generated-sources/r
IDS_RES=$T/ids-res

for tool in aapt unzip awk sed; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: '$tool' missing (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "aapt.sh: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "aapt.sh: $MANIFEST missing" >&2; exit 1; }

IFS=: read -r -a MAIN_AARS <<< "${1:-}"
IFS=: read -r -a TEST_AARS <<< "${2:-}"

rm -rf "$AARS_DIR" "$GEN" "$IDS_RES"
mkdir -p "$AARS_DIR" "$GEN" "$IDS_RES/values" "$T/classes" "$T/test-classes"

# ---- 1. unzip -------------------------------------------------------------------------------------
unpack() { # aar classes-dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar)
  d=$AARS_DIR/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  fi
  return 0
}
MAIN_DIRS=()
for aar in "${MAIN_AARS[@]}"; do
  case "$aar" in *.aar) ;; *) continue ;; esac
  unpack "$aar" "$T/classes"
  MAIN_DIRS+=("$AARS_DIR/$(basename "$aar" .aar)")
done
for aar in "${TEST_AARS[@]}"; do
  case "$aar" in *.aar) unpack "$aar" "$T/test-classes" ;; esac
done

# ---- 2. fix AAR resources for aapt v1 -------------------------------------------------------------
#  (a) <id name="x"/>                        -> <item type="id" name="x"/>
#  (b) <attr name="android:foo" format=".."/> -> format dropped (aapt v1: "already been defined")
#  (c) @id/x used before its @+id/x           -> every @+id pre-declared in target/ids-res
S_ARGS=()
for d in "${MAIN_DIRS[@]}"; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's#<id \([^>]*\)/>#<item type="id" \1/>#g' \
    -e 's#<id \([^>]*\)></id>#<item type="id" \1/>#g' \
    -e '/<attr[^>]*name="android:/ s# format="[^"]*"##'
  S_ARGS+=(-S "$d/res")
done
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${MAIN_DIRS[@]/%//res}" "$APP_RES" 2>/dev/null || true; } \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"

# ---- 3. aapt ---------------------------------------------------------------------------------------
EXTRA=$(IFS=:; echo "${FULL_R_PKGS[*]}")
LOG=$T/aapt.log
set +e
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$APP_RES" "${S_ARGS[@]}" -S "$IDS_RES" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T" \
  --extra-packages "$EXTRA" > "$LOG" 2>&1
rc=$?
set -e
# ("nothing matches overlay file ..." is harmless noise from play-services-base)
if [ $rc -eq 0 ]; then
  grep -v -e 'nothing matches overlay file' -e '^\s*$' "$LOG" | sed 's/^/[aapt] /' >&2 || true
else
  echo "" >&2
  echo "================ aapt FAILED (exit $rc): $(grep -c -i 'error' "$LOG" || true) error lines ================" >&2
  grep -v -e 'nothing matches overlay file' -e '^\s*$' "$LOG" | sed 's/^/[aapt] /' >&2 || true
  if grep -q 'First type is not attr' "$LOG"; then
    # which resource types have no <public> pin in the app res (each must have one, see public_types.xml)
    pinned=$(grep -ohE '<public [^>]*type="[a-z]+"' "$APP_RES"/values*/*.xml 2>/dev/null | sed 's/.*type="\([a-z]*\)"/\1/' | sort -u)
    present=$( { for r in "$APP_RES" "${MAIN_DIRS[@]/%//res}"; do [ -d "$r" ] && ls "$r"; done | sed 's/-.*//' | grep -v '^values$'
                 for r in "$APP_RES" "${MAIN_DIRS[@]/%//res}"; do cat "$r"/values*/*.xml 2>/dev/null || true; done \
                   | grep -oE '<(bool|integer|plurals|string-array|integer-array|array|fraction|color|dimen|string|style|attr|drawable) |<item [^>]*type="[a-z]+"' \
                   | sed -e 's/.*type="\([a-z]*\)"/\1/' -e 's/^<//' -e 's/ $//' -e 's/^[a-z]*-array$/array/'
                 echo id; } | sort -u)
    missing=$(comm -23 <(echo "$present") <(echo "$pinned") | tr '\n' ' ')
    echo "aapt v1 needs type 0x01 to be attr or empty: every resource type needs a <public> pin away from 0x01" >&2
    echo "(src/main/res/values/public_types.xml). Types without a pin: ${missing:-none found}" >&2
  fi
  echo "================ full log: $LOG ================" >&2
  exit 1
fi
[ -f "$T/R.txt" ] || { echo "aapt.sh: aapt wrote no $T/R.txt" >&2; exit 1; }

# ---- 4. R for the other library packages (their own symbols, merged values; what AGP does) --------
declare -A DONE=()
DONE[$APP_PKG]=1
for p in "${FULL_R_PKGS[@]}"; do DONE[$p]=1; done
declare -A LIB_RTXT=()
for d in "${MAIN_DIRS[@]}"; do
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -z "${DONE[$pkg]:-}" ] || continue
  LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $d/R.txt"
done
for pkg in "${!LIB_RTXT[@]}"; do
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  sort -u ${LIB_RTXT[$pkg]} | awk -v pkg="$pkg" -v app="$T/R.txt" '
    BEGIN {
      while ((getline line < app) > 0) {
        n = split(line, f, " "); key = f[2] " " f[3]
        v = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; arr[key] = (f[1] == "int[]")
      }
    }
    {
      key = $2 " " $3
      if (!(key in val)) { skipped++; next }
      if (arr[key]) { v = val[key]; gsub(/[{}]/, "", v); body[$2] = body[$2] "    public static final int[] " $3 " = {" v "};\n" }
      else body[$2] = body[$2] "    public static final int " $3 " = " val[key] ";\n"
    }
    END {
      print "/* generated by src/build/aapt.sh from the library R.txt and the merged table */"
      print "package " pkg ";"
      print "public final class R {"
      for (t in body) { print "  public static final class " t " {"; printf "%s", body[t]; print "  }" }
      print "}"
    }' > "$out"
done
echo "aapt.sh: linked ${#MAIN_DIRS[@]} AARs (+${#TEST_AARS[@]} test AARs); R for $APP_PKG, ${#FULL_R_PKGS[@]} full extra packages, ${#LIB_RTXT[@]} library packages"
