#!/usr/bin/env bash
# Builds the three plug-ins and starts the application on Equinox (plain Maven, jars from Maven Central).
#   005_rcp/start.sh [-data DIR] [application arguments]
# Set GUARD_CP (a classpath of bundle jars/folders) to skip the build; GUARD_BUNDLES adds bundle
# folders/jars started with the application (test probes); GUARD_RUN is the run folder (configuration, copied core).
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
run=${GUARD_RUN:-/tmp/guard-run}
if [ -z "$GUARD_CP" ]; then
  out=${GUARD_BUILD:-/tmp/guard-build}
  (cd "$root" && mvn -B -q -N install)
  for m in 003_core 004_common 005_rcp; do
    (cd "$root/$m" && mvn -B -q install -DskipTests -Dbuild.dir="$out/$m")
  done
  (cd "$root/005_rcp" && mvn -B -q dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" -Dbuild.dir="$out/005_rcp")
  GUARD_CP=$(cat "$out/cp.txt"):$out/005_rcp/classes
fi
rm -rf "$run/configuration" "$run/core" "$run/batik"; mkdir -p "$run/configuration" "$run/batik/META-INF"
if command -v unzip >/dev/null; then
  mf() { unzip -p "$1" META-INF/MANIFEST.MF; }; list() { unzip -Z1 "$1"; }; unpack() { unzip -q -o "$1"; }
else # the JDK's jar tool, slower
  mf() { (t=$(mktemp -d) && cd "$t" && jar xf "$1" META-INF/MANIFEST.MF && cat META-INF/MANIFEST.MF; rm -rf "$t"); }
  list() { jar tf "$1"; }; unpack() { jar xf "$1"; }
fi
bsn() { # a bundle's symbolic name, or nothing for a plain jar/folder
  if [ -d "$1" ]; then cat "$1/META-INF/MANIFEST.MF" 2>/dev/null; else mf "$1" 2>/dev/null; fi |
    tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^; ]*\).*/\1/p'
}
bundles=; osgi=; launcher=; wrapped=
IFS=: read -ra entries <<< "$GUARD_CP:$GUARD_BUNDLES"
for e in "${entries[@]}"; do
  [ -e "$e" ] || continue
  n=$(bsn "$e"); start=
  case "$n" in
    '') case "$e" in # Batik and the SAC API come as plain jars: wrapped into one bundle below
          */batik-*.jar|*/xmlgraphics-commons-*.jar|*/xml-apis-ext-*.jar) cp "$e" "$run/batik/"; wrapped="$wrapped $e" ;;
        esac; continue ;;
    org.eclipse.osgi) osgi=$e; continue ;;
    org.eclipse.equinox.launcher) launcher=$e; continue ;;
    com.weldevex.guard.core) # unpacked, so that ZendUtility finds the programs in its /resources/ folder
      mkdir -p "$run/core"
      if [ -d "$e" ]; then cp -r "$e/." "$run/core"; else (cd "$run/core" && unpack "$e"); fi
      mkdir -p "$run/core/resources"; cp "$root"/stubs/tools/* "$run/core/resources/" 2>/dev/null || true
      chmod +x "$run/core/resources/"* 2>/dev/null || true
      e=$run/core ;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) start=@2:start ;;
    org.eclipse.core.runtime) start=@start ;;
  esac
  case ":$GUARD_BUNDLES:" in *":$e:"*) start=@start ;; esac
  bundles="$bundles,reference:file:$e$start"
done
if [ -n "$wrapped" ]; then
  { echo "Manifest-Version: 1.0"; echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: org.apache.batik.css"
    echo "Bundle-Version: 1.19.0"; echo "DynamicImport-Package: *"
    echo "Bundle-ClassPath: ."; for j in $wrapped; do echo " ,$(basename "$j")"; done
    for j in $wrapped; do list "$j" | sed -n 's#/[^/]*\.class$##p'; done | sort -u | tr / . |
      sed 's/^org\.w3c\.css\.sac.*/&;version="1.3.0"/; 1s/^/Export-Package: /; 2,$s/^/ ,/'
  } > "$run/batik/META-INF/MANIFEST.MF"
  bundles="$bundles,reference:file:$run/batik"
fi
cat > "$run/configuration/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=com.weldevex.guard.ui.rcp.application
eclipse.product=com.weldevex.guard.ui.rcp.product
INI
exec java -Dosgi.framework="file:$osgi" $GUARD_VMARGS -jar "$launcher" -configuration "$run/configuration" -data "${GUARD_DATA:-$HOME/guard-workspace}" -consoleLog "$@"
