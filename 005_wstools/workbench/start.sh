#!/bin/sh
# Starts the assembled Eclipse workbench (target/eclipse, built by
# `mvn -pl 005_wstools/workbench -am package`) with the 005_wstools plug-in on
# a copy of the sample workspace (target/workspace) and the sample NC home.
# Needs a display: run it as `xvfb-run -a sh start.sh` on a machine without one.
cd "$(dirname "$0")" || exit 1
HERE=$(pwd)
[ -d target/workspace/demo ] || { mkdir -p target/workspace && cp -r sample/workspace/demo target/workspace/; }
cd target || exit 1
exec java -Dosgi.requiredJavaVersion=17 -Xmx1g -Dnc.home="${NC_HOME:-$HERE/sample/nchome}" \
  -jar eclipse/plugins/org.eclipse.equinox.launcher_*.jar \
  -configuration "$HERE/target/eclipse/configuration" -data "$HERE/target/workspace" \
  -nosplash -consoleLog -clean "$@"
