package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;

public final class CPackage {

  public static void init(IKernel aKernel, INamespace aNamespace) throws CException {
    // Only CTarget001 gets no explicit id.
    aNamespace.getTargetRegistry().registerTarget(new CTarget001()); // register target without explicit id
    aNamespace.getTargetRegistry().registerTarget(new CTarget002(), CConstants.TID002); // register target by id
    final IId[] queues = aNamespace.getMessageQueueRegistry().getQueueIdArray();  // get queue ids
    // This assumes the namespace has at least one message queue. An empty id array throws
    // ArrayIndexOutOfBoundsException here.
    aNamespace.getTargetRegistry().registerTarget(new CTarget003(), CConstants.TID003, queues[0]); // register target by id and queue id
  } // init()
  
  // private constructor
  private CPackage() {
    // empty
  } // CPackage()

} // CPackage
