#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied (classes into the class
# folders), makes R and the resource package with Debian's aapt, and tells Robolectric where they are.
set -eu
t=$PWD/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aar-main/*.aar "$t"/aar-test/*.aar; do
	name=$(basename "$a" .aar) out=$t/classes
	if [[ $a == */aar-test/* ]]; then
		[ -e "$t/aar-main/$name.aar" ] && continue
		out=$t/test-classes
	fi
	d=$t/aar/$name && mkdir -p "$d" && (cd "$d" && jar xf "$a")
	[ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
	if [ -d "$d/res" ]; then
		sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
		res+=(-S "$d/res")
	fi
	[ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.fennezo.bloxfruitmod\n' \
	"$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" >"$t/test-classes/com/android/tools/test_config.properties"
