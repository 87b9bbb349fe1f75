#!/bin/bash
# generate-sources, after dependency:copy-dependencies put every AAR of the tree in target/dependency/:
# unzip each; its classes.jar -> target/classes; app res + every AAR's res -> aapt -> R.java per package + resource apk.
set -euo pipefail
cd "$(dirname "$0")"
S=() P=()
for f in target/dependency/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
  [ -n "$(ls -A $d/res 2>/dev/null)" ] && S+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ $p = me.dm7.barcodescanner.zxing ] || P+=($p)  # the project ships that R as a source file
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages $(printf '%s\n' "${P[@]}" | sort -u | paste -sd:) -F target/resources.ap_
