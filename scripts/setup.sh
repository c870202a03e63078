#!/usr/bin/env bash
# Installs and starts what dgt needs on a Debian machine (run as root; idempotent):
# PostgreSQL with PostGIS (role/db dgt), Redis, GDAL with its Java JNI library in /usr/lib/jni.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
pkgs="postgresql postgresql-15-postgis-3 redis-server gdal-bin libgdal-dev swig g++"
if ! dpkg -s $pkgs >/dev/null 2>&1; then
  apt-get update -q
  apt-get install -y -q $pkgs
fi
# GDAL's JNI library, built from Debian's gdal source package (works with Maven's org.gdal:gdal 3.6.0 jar).
if [ ! -f /usr/lib/jni/libgdalalljni.so ]; then
  if [ ! -f /etc/apt/sources.list.d/debian-src.sources ]; then
    sed 's/^Types: deb$/Types: deb-src/' /etc/apt/sources.list.d/debian.sources > /etc/apt/sources.list.d/debian-src.sources
  fi
  apt-get update -q
  work=$(mktemp -d)
  (
    cd "$work"
    apt-get source --download-only gdal
    tar xf gdal_*.orig.tar.*
    src=$(ls -d gdal-*/ | head -1)
    S="$src/swig/include"
    JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
    for t in gdal ogr osr; do
      mkdir -p "java/org/gdal/$t"
      swig -I"$S" -I"$S/java" -outdir "java/org/gdal/$t" -package "org.gdal.$t" -I/usr/include/gdal -c++ -java -o "${t}_wrap.cpp" "$S/$t.i"
    done
    mkdir -p java/org/gdal/gdalconst
    swig -I"$S" -I"$S/java" -outdir java/org/gdal/gdalconst -package org.gdal.gdalconst -java -o gdalconst_wrap.c "$S/gdalconst.i"
    INC="-I/usr/include/gdal -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
    for f in gdal_wrap.cpp ogr_wrap.cpp osr_wrap.cpp; do g++ -O1 -fPIC -w $INC -c "$f" -o "${f%.cpp}.o"; done
    gcc -O1 -fPIC -w $INC -c gdalconst_wrap.c -o gdalconst_wrap.o
    mkdir -p /usr/lib/jni
    g++ -shared -o /usr/lib/jni/libgdalalljni.so ./*.o -lgdal
  )
  rm -rf "$work"
fi
# PostgreSQL and Redis on 127.0.0.1.
pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --dir /tmp
for i in $(seq 30); do su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
# The tests keep several application contexts (each with its own pool) open at once.
if [ "$(su postgres -c "psql -qtAc 'show max_connections'")" -lt 300 ]; then
  su postgres -c "psql -qc 'alter system set max_connections = 300'"
  pg_ctlcluster 15 main restart
  for i in $(seq 30); do su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
fi
su postgres -c "psql -qtAc \"select 1 from pg_roles where rolname='dgt'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"create role dgt login superuser password 'dgt'\""
su postgres -c "psql -qtAc \"select 1 from pg_database where datname='dgt'\"" | grep -q 1 \
  || su postgres -c "createdb -O dgt dgt"
su postgres -c "psql -q -d dgt -c 'create extension if not exists postgis'"
